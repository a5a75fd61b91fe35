package com.solmetec.turningpoint.injections.modules;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options; GlideRequests stores its defaults as this type.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
