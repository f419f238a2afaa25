// Stands in for com.lorrovia.sdk.ubform.sdk.entity.FeedbackResult of the Lorrovia feedback SDK, which no registry serves.
package com.lorrovia.sdk.ubform.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the feedback SDK (com.lorrovia.sdk, served by no registry).
 * Outcome of a feedback campaign, sent by the SDK with the local broadcast
 * "com.lorrovia.closeCampaign" (extra "feedbackResultCampaign").
 */
public class FeedbackResult implements Parcelable {

    private final int rating;
    private final int abandonedPageIndex;
    private final boolean sent;

    public FeedbackResult(int rating, int abandonedPageIndex, boolean sent) {
        this.rating = rating;
        this.abandonedPageIndex = abandonedPageIndex;
        this.sent = sent;
    }

    protected FeedbackResult(Parcel in) {
        rating = in.readInt();
        abandonedPageIndex = in.readInt();
        sent = in.readInt() != 0;
    }

    public int getRating() {
        return rating;
    }

    public int getAbandonedPageIndex() {
        return abandonedPageIndex;
    }

    public boolean isSent() {
        return sent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rating);
        dest.writeInt(abandonedPageIndex);
        dest.writeInt(sent ? 1 : 0);
    }

    public static final Creator<FeedbackResult> CREATOR = new Creator<FeedbackResult>() {
        @Override
        public FeedbackResult createFromParcel(Parcel in) {
            return new FeedbackResult(in);
        }

        @Override
        public FeedbackResult[] newArray(int size) {
            return new FeedbackResult[size];
        }
    };
}
