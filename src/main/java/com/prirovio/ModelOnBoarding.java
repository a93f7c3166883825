package com.prirovio;

/**
 * One onboarding page: an image resource, a title and a body text.
 */
public class ModelOnBoarding {

    private final int image;
    private final String title;
    private final String body;

    public ModelOnBoarding(int image, String title, String body) {
        this.image = image;
        this.title = title;
        this.body = body;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
