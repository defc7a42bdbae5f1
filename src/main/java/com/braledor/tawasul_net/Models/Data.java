/*
 * Holds one account profile as Gson deserializes it from a JSON object, with each field bound to
 * the key named in its @SerializedName. The nested objects map onto SubscriptionStatus and Limits,
 * so a single parse fills the whole tree. Every field is a boxed type or a reference, so any key
 * missing from the JSON leaves its field null, and callers must null-check before unboxing.
 */
package com.braledor.tawasul_net.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {


    /**
     * This field keeps the JSON key's underscore in its name, so its accessors are
     * getDownload_limit and setDownload_limit rather than camelCase like the rest.
     */
    @SerializedName("download_limit")
    @Expose
    private Long download_limit;
    @SerializedName("profile_name")
    @Expose
    private String profileName;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * The expiration is kept as the raw JSON string, and no date parsing happens here.
     */
    @SerializedName("expiration")
    @Expose
    private String expiration;
    @SerializedName("profile_id")
    @Expose
    private Long profileId;
    /**
     * If the key was missing, unboxing this Boolean in a condition throws NullPointerException.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("price")
    @Expose
    private Long price;
    /**
     * These flags are separate from the top-level status field above.
     */
    @SerializedName("subscription_status")
    @Expose
    private SubscriptionStatus subscriptionStatus;
    @SerializedName("limits")
    @Expose
    private Limits limits;
    @SerializedName("traffic_limit")
    @Expose
    private Long trafficLimit;

    public Long getDownload_limit() {
        return download_limit;
    }

    public void setDownload_limit(Long download_limit) {
        this.download_limit = download_limit;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public Long getProfileId() {
        return profileId;
    }

    public void setProfileId(Long profileId) {
        this.profileId = profileId;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public Long getPrice() {
        return price;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public SubscriptionStatus getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(SubscriptionStatus subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public Limits getLimits() {
        return limits;
    }

    public void setLimits(Limits limits) {
        this.limits = limits;
    }

    public Long getTrafficLimit() {
        return trafficLimit;
    }

    public void setTrafficLimit(Long trafficLimit) {
        this.trafficLimit = trafficLimit;
    }
}
