// Stand-in for Fabric Answers (com.crashlytics.android.answers): no registry serves this SDK any more.
// The event only keeps its query; Answers drops it.
package com.crashlytics.android.answers;

public class SearchEvent {
    private String query;

    public SearchEvent putQuery(String query) {
        this.query = query;
        return this;
    }
}
