/*
 * Stand-in for ImageSource of the fork of subsampling-scale-image-view
 * (com.davemorrissey.labs.subscaleview); that fork is not served. It only names where an image
 * comes from: a file URI (a plain path gets "file:///" put in front, as the library does) or a
 * drawable resource id. SubsamplingScaleImageView decodes it.
 */
package com.davemorrissey.labs.subscaleview;

public final class ImageSource {

    static final String FILE_SCHEME = "file:///";

    private final String uri;
    private final Integer resource;

    private ImageSource(String uri, Integer resource) {
        this.uri = uri;
        this.resource = resource;
    }

    public static ImageSource uri(String uri) {
        if (uri == null) {
            throw new NullPointerException("Uri must not be null");
        }
        if (!uri.contains("://")) {
            if (uri.startsWith("/")) {
                uri = uri.substring(1);
            }
            uri = FILE_SCHEME + uri;
        }
        return new ImageSource(uri, null);
    }

    public static ImageSource resource(int resId) {
        return new ImageSource(null, resId);
    }

    String getUri() {
        return uri;
    }

    Integer getResource() {
        return resource;
    }

    @Override
    public String toString() {
        return uri != null ? uri : "resource " + resource;
    }
}
