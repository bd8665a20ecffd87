// Stand-in for Fabric Answers (com.crashlytics.android.answers): no registry serves this SDK any more.
// Analytics events are dropped here.
package com.crashlytics.android.answers;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
    }

    public void logSearch(SearchEvent event) {
    }
}
