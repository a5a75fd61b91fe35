/*
 * Feeds hand-written JSON for each API reply through globalGson and checks the model it builds. It
 * covers how sections are keyed, which item class and MediaType each entry becomes, and which
 * entries are dropped. It also covers how the several date shapes and loose id, type and flag
 * values are read, and which defaults survive when items are missing. parse handles plain classes,
 * while generic replies go through a TypeToken so the element type reaches Gson. The last test
 * checks the headers the authenticated OkHttp client adds.
 */
package com.solmetec.turningpoint.network

import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.injections.modules.RetrofitModule
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.AdItem
import com.solmetec.turningpoint.models.ArticleItem
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.ItemResponse
import com.solmetec.turningpoint.models.ItemsSection
import com.solmetec.turningpoint.models.MediaType
import com.solmetec.turningpoint.models.ReadItem
import com.solmetec.turningpoint.models.SearchResponse
import com.solmetec.turningpoint.models.SearchType
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.SeriesItem
import com.solmetec.turningpoint.models.SeriesType
import com.solmetec.turningpoint.models.Transaction
import com.solmetec.turningpoint.models.UserBenefit
import com.solmetec.turningpoint.models.pages.Listen
import com.solmetec.turningpoint.models.pages.ListenTab
import com.solmetec.turningpoint.models.pages.Read
import com.solmetec.turningpoint.models.pages.ReadTab
import com.solmetec.turningpoint.models.pages.Today
import com.solmetec.turningpoint.models.pages.Watch
import com.solmetec.turningpoint.models.pages.WatchTab
import com.solmetec.turningpoint.models.shareLink
import com.solmetec.turningpoint.models.user.UserResponse
import com.solmetec.turningpoint.storage.PreferenceStorage
import com.google.gson.reflect.TypeToken
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Parses each page the API returns through globalGson, the converter Retrofit uses.
 * Robolectric supplies org.json and android.graphics, which the media parsing relies on.
 */
@RunWith(RobolectricTestRunner::class)
class GlobalGsonTest {

    /**
     * T::class.java loses type arguments, so replies such as ItemResponse<Transaction> call
     * fromJson with a TypeToken instead.
     */
    private inline fun <reified T> parse(json: String): T = globalGson.fromJson(json, T::class.java)

    /**
     * Minute precision drops seconds and fractions. The wall time is read in the given zone, or
     * the JVM default when none is given, and a null date fails on the !!.
     */
    private fun fmt(date: Date?, zone: String? = null): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
            .apply { timeZone = zone?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault() }
            .format(date!!)

    /**
     * The cast is unchecked, so a wrong T fails only when an item is used as T.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> Any?.section() = this as ItemsSection<T>

    /**
     * Wraps the given item JSON in one section titled Today, the section the featured getters
     * read. For example, todayWith(a, b) gives {"items":[{"title":"Today","items":[a,b]}]} with
     * the given bsp_only.
     */
    private fun todayWith(vararg items: String, bspOnly: Int = 0): Today = parse(
        """{"success":true,"items":[{"type":"section","title":"Today","bsp_only":$bspOnly,
            "items":[${items.joinToString(",")}]}]}"""
    )

    @Test
    fun todayPageSectionsAndFeaturedPicking() {
        val today: Today = parse(
            """{"success":true,"message":"ok","item_count":6,"items_total":6,"takeover":"https://t.example/x",
            "items":[
             {"type":"section","title":"Today","bsp_only":0,"items":[{"id":7,"type":"video","title":"Live",
               "media_url":"https://m.example/a.mp4","gradient_color":"#112233","is_live_broadcast":true,
               "air_date":{"date":"2024-03-05 10:20:30.000000","timezone_type":3,"timezone":"America/Chicago"}}]},
             {"type":"section","title":"On Radio","items":[{"id":"8","type":"radio_broadcast","air_date":"Mar 5, 2024","is_bsp_only":true}]},
             {"type":"section","title":"Read","items":[{"id":9,"type":"daily_devotional","obj":{"id":"9","title":"Devo",
               "type":"Devotional","top_scripture":"John 3:16",
               "run_date":{"date":"2024-03-04 06:00:00.000000","timezone_type":3,"timezone":"UTC"}}}]},
             {"type":"section","title":"Current Series","bsp_only":1,"items":[{"id":3,"title":"S","type":"radio_series","bsp_only":false}]},
             {"type":"info_block","title":"Promo","items":[{"media_url":"https://outer.example/ad.mp4",
               "items":[{"id":1,"type":"","title":"Inner","obj":{"url":"https://ad.example","btn_text":"Go","gradient_color":"#000000"}}]}]},
             {"type":"section","title":"Unknown","items":[]}
            ]}"""
        )
        assertTrue(today.success)
        assertEquals("https://t.example/x", today.takeover)
        // Keys follow reply order. The info block is keyed "Info Block" plus its index in items
        // (4, counting from 0), and its own title is ignored. The empty Unknown section leaves no
        // key.
        assertEquals(listOf("Today", "On Radio", "Read", "Current Series", "Info Block4"), today.sections.keys.toList())

        // The featured media is the Today item. Because that section holds media, no devotional is
        // featured.
        val featured = today.getFeaturedMedia()!!
        assertEquals("7", featured.id)
        assertEquals(MediaType.Video, featured.type)
        assertTrue(featured.isLiveBroadcast)
        assertEquals("2024-03-05 10:20", fmt(featured.airDate))
        assertNull(today.getFeaturedDevotional())

        val radio = today.sections["On Radio"].section<AVItem>().items.single()
        // is_bsp_only is read into isBspOnly. A date with no time of day parses to midnight in the
        // Los Angeles zone.
        assertEquals(true, radio.isBspOnly)
        assertEquals("2024-03-05 00:00", fmt(radio.airDate, "America/Los_Angeles"))

        val devo = today.sections["Read"].section<DevotionItem>().items.single().obj!!
        // The obj's "Devotional" type maps to DailyDevotional, and run_date in the date-and-zone
        // object shape parses just as air_date does.
        assertEquals(ReadItem.ReadItemType.DailyDevotional, devo.type)
        assertEquals("John 3:16", devo.topScripture)
        assertEquals("2024-03-04 06:00", fmt(devo.runDate))

        val series = today.sections["Current Series"].section<Series>()
        // The section's bsp_only stays an Int, while the series item's is a Boolean.
        assertEquals(1, series.bspOnly)
        assertEquals(false, series.items.single().bspOnly)
        assertEquals(SeriesType.RADIO_SERIES, series.items.single().type)

        val ad = today.sections["Info Block4"].section<AdItem>().items.single()
        // An info block contributes its inner item: an empty type becomes Ad, media_url comes from
        // the enclosing object, and btn_text fills btnText.
        assertEquals("Inner", ad.title)
        assertEquals(MediaType.Ad, ad.type)
        assertEquals("https://outer.example/ad.mp4", ad.mediaUrl)
        assertEquals("Go", ad.obj!!.btnText)
    }

    @Test
    fun todaySectionKindFollowsItems() {
        val dv = todayWith("""{"id":1,"type":"daily_devotional","top_scripture":"Ps 23","obj":{"id":"1","title":"D"}}""")
        // A devotional item makes the Today section a devotional one, so getFeaturedDevotional
        // finds it and getFeaturedMedia gives null.
        assertEquals("1", dv.getFeaturedDevotional()!!.id)
        assertNull(dv.getFeaturedMedia())

        val ar = todayWith("""{"id":2,"type":"article","media_class":"Article","obj":{"id":"2","title":"A","banner_img":"b.png"}}""")
        // The article is recognised by its type, and its banner is read from obj.banner_img.
        assertEquals("b.png", ar.getFeaturedArticle()!!.obj!!.bannerImage)
        assertNull(ar.getFeaturedDevotional())

        val ad = todayWith("""{"id":3,"type":"","obj":{"url":"https://u","gradient_color":"#fff000"}}""")
        assertEquals("https://u", ad.getFeaturedAdItem()!!.obj!!.url)
        // An item with an empty type becomes an ad whose obj carries the url.
        assertEquals(MediaType.Ad, ad.getFeaturedAdItem()!!.type)

        // the first item decides the kind of the whole section
        val mixed = todayWith("""{"id":4,"type":"daily_devotional","top_scripture":"x","obj":{"id":"4","title":"D"}}""", """{"id":5,"type":"audio"}""")
        // The audio entry in second place does not make this a media section, so there is still no
        // featured media.
        assertEquals("4", mixed.getFeaturedDevotional()!!.id)
        assertNull(mixed.getFeaturedMedia())

        // A section marked bsp_only 1, or an item with bsp_only true, yields no featured media.
        val bsp = todayWith("""{"id":6,"type":"audio"}""", bspOnly = 1)
        assertEquals(1, bsp.sections["Today"].section<AVItem>().bspOnly)
        assertNull(bsp.getFeaturedMedia())
        assertNull(todayWith("""{"id":7,"type":"audio","bsp_only":true}""").getFeaturedMedia())
    }

    @Test
    fun listenPage() {
        val listen: Listen = parse(
            """{"success":true,"message":"m","item_count":3,"items_total":3,"items":[
             {"type":"section","title":"Featured","items":[{"id":10,"type":"radio_broadcast","air_date":"2024-03-05 10:20:30"}]},
             {"type":"tabs","title":"Listen Tabs","items":[
               {"type":"tab","title":"Current","items":[
                 {"type":"section","title":"Featured Broadcasts","items":[{"id":11,"type":"audio"},{"id":-1,"type":"audio"}]},
                 {"type":"section","title":"Current Broadcasts","items":[{"id":12,"type":"radio_broadcast"}]},
                 {"type":"section","title":"Advert","items":[{"url":"https://ad.example","type":"video","gradient_color":"#ffffff"}]}]},
               {"type":"tab","title":"Schedule","bsp_only":1,"items":[
                 {"type":"section","title":"Broadcast Schedule","items":[{"id":13,"type":"radio_broadcast"}]}]}]},
             {"type":"section","title":"Series","bsp_only":1,"items":[{"id":"s-7","title":"Ser","type":"radio_series",
               "bsp_only":true,"images":{"default":"d.png","square":"s.png"},"items":[{"id":14,"type":"audio"}]}]}
            ]}"""
        )
        assertTrue(listen.success)
        assertEquals("m", listen.message)
        // Featured is looked up by its SectionTitle constant, and air_date here is plain text with
        // no zone.
        val featured = listen.sections[Listen.SectionTitle.FEATURED].section<AVItem>().items.single()
        assertEquals(MediaType.RadioBroadcast, featured.type)
        assertEquals("2024-03-05 10:20", fmt(featured.airDate))

        val current = listen.getCurrentTab()!!
        // The item with id -1 is left out, so only 11 remains.
        assertEquals(listOf("11"), current.getCurrentFeaturedBroadcastItems()!!.map { it.id })
        assertEquals(listOf("12"), current.getCurrentBroadcastItems()!!.map { it.id })
        // An advert entry keeps its type as the raw text "video".
        assertEquals("video", current.getAdvert()!!.items.single().type)
        val schedule = listen.getScheduleTab()!!
        assertEquals(1, schedule.bspOnly)
        assertEquals(listOf("13"), schedule.getScheduledBroadcastItems()!!.map { it.id })

        val seriesSection = listen.sections[Listen.SectionTitle.SERIES].section<Series>()
        assertEquals(1, seriesSection.bspOnly)
        val series = seriesSection.items.single()
        assertEquals("s-7", series.id)
        assertEquals(true, series.bspOnly)
        assertEquals("s.png", series.images!!.square)
        // The series' nested items parse as AV items with their own types.
        assertEquals(MediaType.Audio, series.items!!.single().type)
    }

    @Test
    fun watchPage() {
        val watch: Watch = parse(
            """{"success":true,"message":"","item_count":3,"items_total":3,"items":[
             {"type":"section","title":"Featured","items":[{"id":60,"type":"tv_broadcast","air_date":"2024-03-05T10:20:30",
               "user_progress":0.5,"search_type":"tv_messages",
               "obj":{"id":"60","series":"none","mobile_url":"https://m.example/60.m3u8","caption_url":"c.vtt"}}]},
             {"type":"tabs","title":"Watch Tabs","items":[{"type":"tab","title":"Current","premium_only":1,"items":[
               {"type":"section","title":"Current Broadcasts","items":[{"id":61,"type":"video"},{"type":"video"}]},
               {"type":"section","title":"Advert","items":[{"url":"https://ad.example","gradient_color":"#ffffff"}]}]}]},
             {"type":"section","title":"Series","items":[{"id":62,"type":"tv_series","bsp_only":false}]}
            ]}"""
        )
        val featured = watch.sections[Watch.SectionTitle.FEATURED].section<AVItem>().items.single()
        assertEquals(MediaType.TvBroadcast, featured.type)
        // The form with a T separator parses too, checked here in the Los Angeles zone.
        assertEquals("2024-03-05 10:20", fmt(featured.airDate, "America/Los_Angeles"))
        assertEquals(0.5f, featured.userProgress)
        // search_type tv_messages maps to TvMessages, and the obj's series value "none" reads as
        // null.
        assertEquals(SearchType.TvMessages, featured.searchType)
        assertNull(featured.obj!!.series)
        // mobile_url and caption_url sit inside obj but are read through the item itself.
        assertEquals("https://m.example/60.m3u8", featured.mobileUrl)
        assertEquals("c.vtt", featured.captionUrl)
        assertFalse(featured.isLiveBroadcast)

        val tab = watch.sections[Watch.SectionTitle.WATCH_TABS].section<WatchTab>().items.single()
        assertEquals(1, tab.premiumOnly)
        // The video entry with no id is dropped from the tab, leaving 61.
        assertEquals(listOf("61"), tab.getCurrentBroadcastItems()!!.map { it.id })
        assertEquals("https://ad.example", tab.getAdvert()!!.items.single().url)
        // This tab has no Broadcast Schedule section, so the schedule getter gives null rather
        // than an empty list.
        assertNull(tab.getScheduledBroadcastItems())

        val series = watch.sections[Watch.SectionTitle.SERIES].section<Series>().items.single()
        assertEquals(SeriesType.TV_SERIES, series.type)
        assertEquals(false, series.bspOnly)
    }

    @Test
    fun readPage() {
        val read: Read = parse(
            """{"success":true,"message":"","items":[
             {"type":"section","title":"Featured","items":[{"id":20,"type":"daily_devotional","obj":{"id":"20","title":"Devo",
               "type":"devotions","html":"<p>x</p>","top_scripture":"Ps 1","recommended_reading":"Gen 1","run_date":"2024-03-05 06:00:00"}}]},
             {"type":"tabs","title":"Reading Tabs","items":[
               {"type":"tab","title":"Current Articles","items":[{"id":21,"type":"article","obj":{"id":"21","title":"Art","type":"obj","banner_img":"b.png"}}]},
               {"type":"tab","title":"Current Devotionals","items":[{"id":22,"type":"daily_devotional","obj":{"id":"22","title":"D2"}}]},
               {"type":"tab","title":"Current News","bsp_only":1,"items":[{"id":23,"type":"news","search_type":"news","obj":{"id":"23","title":"N"}}]}]},
             {"type":"section","title":"Series","items":[]}
            ]}"""
        )
        val devo = read.sections[Read.SectionTitle.FEATURED].section<DevotionItem>().items.single()
        // In Read, a daily_devotional item gets MediaType.Devotions, and the obj's "devotions"
        // type maps to ReadItemType.Devotions.
        assertEquals(MediaType.Devotions, devo.type)
        assertEquals(ReadItem.ReadItemType.Devotions, devo.obj!!.type)
        assertEquals("Ps 1", devo.obj!!.topScripture)
        assertEquals("Gen 1", devo.obj!!.recommendedReading)
        assertEquals("2024-03-05 06:00", fmt(devo.obj!!.runDate))

        val tabs = read.sections[Read.SectionTitle.READ_TABS].section<ReadTab>().items
        // Each tab's items become its sections, and the article's obj type "obj" still reads as
        // Article.
        val article = tabs[0].sections.single() as ArticleItem
        assertEquals(ReadItem.ReadItemType.Article, article.obj!!.type)
        assertEquals("b.png", article.obj!!.bannerImage)
        assertEquals("D2", (tabs[1].sections.single() as DevotionItem).obj!!.title)
        assertEquals(1, tabs[2].bspOnly)
        val news = tabs[2].sections.single() as ArticleItem
        // News entries are ArticleItem instances with MediaType.News.
        assertEquals(MediaType.News, news.type)
        assertEquals(SearchType.News, news.searchType)
        // An empty Series section still gets a key in Read.
        assertTrue(read.sections.containsKey(Read.SectionTitle.SERIES))
    }

    @Test
    fun searchRoutesItemsByType() {
        val search: SearchResponse = parse(
            """{"success":true,"message":"","item_count":10,"items_total":40,"items":[
             {"id":1,"type":"daily_devotional","search_type":"devotions","obj":{"id":"1","title":"D"}},
             {"id":2,"type":"article","search_type":"articles","obj":{"id":"2","title":"A"}},
             {"id":3,"type":"news","obj":{"id":"3","title":"N"}},
             {"id":4,"type":"radio_broadcast","search_type":"radio_messages"},
             {"id":5,"type":"tv_broadcast"},{"id":6,"type":"audio"},{"id":7,"type":"video"},
             {"id":8,"type":"series","search_type":"radio_series","obj":{"id":"80","title":"S","type":"tv_series"}},
             {"id":9,"type":"series","obj":{"id":"90"}},
             {"id":10,"type":"podcast"}
            ]}"""
        )
        // itemsTotal is read from items_total, not from item_count.
        assertEquals(40, search.itemsTotal)
        assertEquals(
            listOf("DevotionItem", "ArticleItem", "ArticleItem", "AVItem", "AVItem", "AVItem", "AVItem", "SeriesItem", "SeriesItem"),
            search.items.map { it.javaClass.simpleName }
        )
        assertEquals(SearchType.Devotion, (search.items[0] as DevotionItem).searchType)
        assertEquals(SearchType.Article, (search.items[1] as ArticleItem).searchType)
        assertEquals(SearchType.RadioMessages, (search.items[3] as AVItem).searchType)
        // Numeric ids come back as text.
        assertEquals(listOf("1", "2", "3", "4", "5", "6", "7", "8", "9"), search.items.map { it.id })
        val radioSeries = search.items[7] as SeriesItem
        assertEquals("80", radioSeries.obj!!.id)
        // The item's search_type radio_series wins over the obj's tv_series. With neither, the
        // series is TV_SERIES.
        assertEquals(SeriesType.RADIO_SERIES, radioSeries.obj!!.type)
        assertEquals(SeriesType.TV_SERIES, (search.items[8] as SeriesItem).obj!!.type)
    }

    @Test
    fun userResponseKinds() {
        val response: UserResponse = parse(
            """{"success":true,"message":"","items":[
             {"se_response":{"user_id":"u1","firstName":"Ann"}},
             {"type":"section","subtitle":"Partner since 2020","items":[{"user_id":"u2","first_name":"Bea","last_name":"Cole","is_bsp":true}]},
             {"type":"tabs","items":[{"title":"Other","items":[]},{"title":"My Benefits","items":[{"title":"Gift","image":"g.png","url":"https://g"}]}]},
             {"type":"tab","items":[{"title":"My Purchases Tabs","items":[
               {"title":"Watch","items":[{"id":30,"type":"video"}]},{"title":"Listen","items":[{"id":31,"type":"audio"}]}]}]}
            ]}"""
        )
        assertTrue(response.success)
        val user = response.user!!
        // The user in the section entry is taken over the se_response one, giving u2 rather than
        // u1, together with the section's subtitle.
        assertEquals("u2", user.userId)
        assertEquals("Cole", user.lastName)
        assertTrue(user.isBsp)
        assertEquals("Partner since 2020", user.subtitle)
        // Benefits come only from the tab titled My Benefits, and the Other tab adds none.
        assertEquals(listOf(UserBenefit("Gift", "g.png", "https://g")), response.benefits)
        // The library comes from the My Purchases Tabs entry, whose Watch and Listen tabs give
        // watchItems and listenItems.
        assertEquals(MediaType.Video, response.library!!.watchItems!!.single().type)
        assertEquals("31", response.library!!.listenItems!!.single().id)

        // With only se_response present, the user is read from it, including its camel-case
        // firstName key.
        val seUser = parse<UserResponse>("""{"items":[{"se_response":{"user_id":"u1","firstName":"Ann","is_bsp":true}}]}""").user!!
        assertEquals("Ann", seUser.firstName)
        assertTrue(seUser.isBsp)
    }

    @Test
    fun transactionItemResponse() {
        val response: ItemResponse<Transaction> = globalGson.fromJson(
            """{"success":true,"message":"","items":[{"transaction_id":5,"total_amount":"10.00",
              "transaction_date":"2024-03-05 10:20:30","transaction_items":[{"transaction_item_id":"t1","quantity":2,
              "is_donation":true,"commit_date":{"date":"2024-03-06 08:00:00.000000","timezone_type":3,"timezone":"America/Chicago"}}]}]}""",
            object : TypeToken<ItemResponse<Transaction>>() {}.type
        )
        assertTrue(response.success)
        val transaction = response.items.single()
        assertEquals(5, transaction.transactionId)
        // total_amount stays text. Formatted in its own zone, commit_date shows the wall time it
        // was sent with.
        assertEquals("10.00", transaction.totalAmount)
        assertEquals("2024-03-05 10:20", fmt(transaction.transactionDate))
        val item = transaction.transactionItems!!.single()
        assertEquals("t1", item.transactionItemId)
        assertEquals(2, item.quantity)
        assertEquals(true, item.isDonation)
        assertEquals("2024-03-06 08:00", fmt(item.commitDate, "America/Chicago"))
    }

    @Test
    fun seriesItemResponse() {
        val response: ItemResponse<Series> = globalGson.fromJson(
            """{"success":true,"message":"","items":[
             {"id":42,"title":"Series","type":"tv_series","bsp_only":true,"air_date":"2024-03-05 10:20:30","item_count":2,
              "images":{"rectangle":"r.png"},"items":[{"id":43,"type":"tv_broadcast","is_live_broadcast":true}]},
             {"id":44,"type":"","bsp_only":false,"items":[]},{"id":45,"bsp_only":1}]}""",
            object : TypeToken<ItemResponse<Series>>() {}.type
        )
        val series = response.items[0]
        // A numeric id reads as text.
        assertEquals("42", series.id)
        assertEquals(SeriesType.TV_SERIES, series.type)
        assertEquals(true, series.bspOnly)
        assertEquals(2, series.itemCount)
        assertEquals("2024-03-05 10:20", fmt(series.airDate))
        assertEquals("r.png", series.images!!.rectangle)
        assertTrue(series.items!!.single().isLiveBroadcast)
        // An empty type reads as null, and an empty items list comes back as null rather than
        // empty.
        assertNull(response.items[1].type)
        assertEquals(false, response.items[1].bspOnly)
        assertNull(response.items[1].items)
        // bsp_only given as 1 reads as true.
        assertEquals(true, response.items[2].bspOnly)
    }

    @Test
    fun avItemResponseTypesAndDates() {
        val response: ItemResponse<AVItem> = globalGson.fromJson(
            """{"success":true,"message":"","items":[
             {"id":50,"title":"No type","bsp_only":true,"air_date":""},
             {"id":"51","type":false,"media_url":"https://m.example/x.mp4","is_live_broadcast":true,"user_progress":0.25,
              "obj":{"id":"51","app_m3u8_url":"https://m.example/51.m3u8","series":false,"webUrl":"book-1"}},
             {"id":52,"type":true,"media_url":"https://m.example/x.mp3","air_date":null,"author":null,"exists":true}]}""",
            object : TypeToken<ItemResponse<AVItem>>() {}.type
        )
        val (noType, mp4, other) = response.items
        // With no type the item is an Ad. An empty air_date still yields a date, while null yields
        // none.
        assertEquals(MediaType.Ad, noType.type)
        assertEquals(true, noType.isBspOnly)
        assertNotNull(noType.airDate)
        // Non-text type values do not fail the parse: false on this live mp4 gives TvBroadcast,
        // and true on the mp3 gives Video.
        assertEquals(MediaType.TvBroadcast, mp4.type)
        assertTrue(mp4.isLiveBroadcast)
        assertEquals(0.25f, mp4.userProgress)
        assertEquals("https://m.example/51.m3u8", mp4.appM3U8URL)
        assertNull(mp4.obj!!.series)
        // The share link is built from the obj's webUrl through ShareLinkHelper.productLink.
        assertEquals(ShareLinkHelper.productLink("book-1"), mp4.shareLink)
        assertEquals(MediaType.Video, other.type)
        assertNull(other.airDate)
        assertNull(other.isBspOnly)
        // A null author is replaced by a fixed name, and an unset live flag reads as false.
        assertEquals("Morgan Ellis", other.author)
        assertTrue(other.exists)
        assertFalse(other.isLiveBroadcast)
    }

    @Test
    fun repliesWithoutItemsKeepDefaults() {
        // Runs once with items absent and once with items null. Every page and tab type must parse
        // without throwing and keep its message or title. Search afterwards keeps entries whose id
        // is text or missing, while the tab lists above drop an entry with no id.
        for (items in listOf("", ""","items":null""")) {
            val json = """{"success":false,"message":"No"$items}"""
            assertEquals("No", parse<Today>(json).message)
            assertEquals("No", parse<Listen>(json).message)
            assertEquals("No", parse<Watch>(json).message)
            assertEquals("No", parse<Read>(json).message)
            assertEquals("No", parse<SearchResponse>(json).message)
            assertEquals("No", parse<UserResponse>(json).message)
            assertEquals("Current", parse<ListenTab>("""{"title":"Current"$items}""").title)
            assertEquals("Current", parse<WatchTab>("""{"title":"Current"$items}""").title)
            assertTrue(parse<ReadTab>("""{"title":"Current Articles"$items}""").sections.isEmpty())
        }
        // result ids that are text or missing
        assertEquals(2, parse<SearchResponse>("""{"items":[{"id":"s-1","type":"audio"},{"type":"video"}]}""").items.size)
    }

    @Test
    fun authClientSendsBearerToken() {
        // A fresh PreferenceStorage reads the token this one writes, so the value is held outside
        // the instance.
        PreferenceStorage().token = "t1"
        val client = RetrofitModule().getAuthRetrofitClient(PreferenceStorage(), "d1").callFactory() as OkHttpClient
        var sent: Request? = null
        // The added interceptor runs after the module's own, captures the finished request and
        // throws to stop before any network call; runCatching swallows that exception.
        runCatching {
            client.newBuilder().addInterceptor { sent = it.request(); throw IOException("sent") }.build()
                .newCall(Request.Builder().url("http://localhost/").build()).execute()
        }
        assertEquals("Bearer t1", sent!!.header("Authorization"))
        // The user agent is a fixed string set by the module's client.
        assertEquals("okhttp/4.2.0 build:21.09.03", sent!!.header("user-agent"))
    }
}
