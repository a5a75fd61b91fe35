package backend

/** Lets the account and profile tests read and set the stand-in's accounts (package-private there). */
object AccountsAccess {

    fun subscribedToDevo(server: BackendServer, email: String): Boolean =
        server.store().accountByEmail(email).subscribedToDevo

    /** A fresh ordinary account, for the tests that change what is stored on it; returns its email. */
    fun newAccount(server: BackendServer, first: String, last: String, password: String): String {
        val email = "${first.lowercase()}-${System.nanoTime()}@example.com"
        server.store().createAccount(email, password, first, last, false)
        return email
    }

    fun password(server: BackendServer, email: String): String = server.store().accountByEmail(email).password

    /** Runs the block with the account's library set to these media ids, then puts the old one back. */
    fun <T> withLibrary(server: BackendServer, email: String, ids: List<Int>, block: () -> T): T {
        val library = server.store().accountByEmail(email).library
        val old = ArrayList(library)
        library.clear()
        library.addAll(ids)
        try {
            return block()
        } finally {
            library.clear()
            library.addAll(old)
        }
    }
}
