/*
 * Holds the resource IDs of the views that make up a native ad template, so loaders can find each
 * asset view inside it. The nested Builder fills one shared instance through chained setters.
 * build() returns that instance only when the content layout and the tag, privacy, icon, title,
 * description, media and CTA IDs are all non-zero. buildSimple() returns it unchecked.
 * getDefaultBinder looks up every asset ID by its 'native_ad_*' name, so a template using those
 * names needs only its layout ID.
 */
package com.lantatix.finead.view;

import android.content.Context;

import com.lantatix.common.util.Logger;
import com.lantatix.fineadscreensdk.util.ResourceLoader;

/**
 * A field value of 0 means unset, since 0 is never a valid Android resource ID. The fields are
 * public, so direct writes bypass the Builder's checks.
 */
public class FineADNativeBinder {

    public int contentLayoutRcsID = 0;
    public int tagRcsID = 0;
    public int privacyRcsID = 0;
    public int privacyContainerRcsID = 0;
    public int iconRcsID = 0;
    public int titleRcsID = 0;
    public int descriptionRcsID = 0;
    public int mediaRcsID = 0;
    public int mediaContainerRcsID = 0;
    public int ctaRcsID = 0;
    public int sponsoredRcsID = 0;
    public int warningsRcsID = 0;

    public FineADNativeBinder() {

    }

    /**
     * Takes the layout ID as given and finds the rest by name through ResourceLoader. It goes
     * through build(), so it returns null when any checked ID comes back as 0. In a returned
     * binder, the sponsored, warnings and two container IDs may still be 0.
     */
    public static final FineADNativeBinder getDefaultBinder(Context context, int contentLayoutRcsID) {
        ResourceLoader resourceLoader = ResourceLoader.createInstance(context);
        FineADNativeBinder fineADNativeBinder = new Builder()
                .setADContentLayoutRcsID(contentLayoutRcsID)
                .setADTagRcsID(resourceLoader.id.get("native_ad_tag"))
                .setADPrivacyRcsID(resourceLoader.id.get("native_ad_privacy"))
                .setADIconRcsID(resourceLoader.id.get("native_ad_icon"))
                .setADTitleRcsID(resourceLoader.id.get("native_ad_title"))
                .setADDescriptionRcsID(resourceLoader.id.get("native_ad_description"))
                .setADMediaRcsID(resourceLoader.id.get("native_ad_media"))
                .setADCtaRcsID(resourceLoader.id.get("native_ad_cta"))
                .setADSponsoredRcsID(resourceLoader.id.get("native_ad_sponsored"))
                .setADWarningsRcsID(resourceLoader.id.get("native_ad_warnings"))
                .setADMediaContainerRcsID(resourceLoader.id.get("native_ad_media_container"))
                .setADPrivacyContainerRcsID(resourceLoader.id.get("native_ad_privacy_container"))
                .build();

        return fineADNativeBinder;
    }

    public int getADContentLayoutRcsID() {
        return contentLayoutRcsID;
    }

    public int getADTagRcsID() {
        return tagRcsID;
    }

    public int getADPrivacyRcsID() {
        return privacyRcsID;
    }

    public int getADIconRcsID() {
        return iconRcsID;
    }

    public int getADTitleRcsID() {
        return titleRcsID;
    }

    public int getADDescriptionRcsID() {
        return descriptionRcsID;
    }

    public int getADMediaRcsID() {
        return mediaRcsID;
    }

    public int getADCtaRcsID() {
        return ctaRcsID;
    }

    public int getADSponsoredRcsID() {
        return sponsoredRcsID;
    }

    public int getADWarningsRcsID() {
        return warningsRcsID;
    }

    public int getADMediaContainerRcsID() {
        return mediaContainerRcsID;
    }

    public int getADPrivacyContainerRcsID() {
        return privacyContainerRcsID;
    }


    /**
     * Every setter writes into the one binder created in the constructor. build() and
     * buildSimple() therefore return the same object each time, and setters called later change a
     * binder that was already handed out.
     */
    public static class Builder{

        public final FineADNativeBinder binder;

        public Builder(){
            binder = new FineADNativeBinder();
        }
        public FineADNativeBinder build(){
            // Checks the eight required IDs in this order and stops at the first zero, logging
            // which one and returning null, so callers must handle null. Sponsored, warnings and
            // the container IDs are not checked, so YandexLoader.loadWideNative checks the first
            // two itself.
            if(binder.getADContentLayoutRcsID() == 0){
                Logger.e(FineADNativeBinder.class.getSimpleName(), "mADContentLayoutRcsID is not validity");
                return null;
            }

            if(binder.getADTagRcsID() == 0){
                Logger.e(FineADNativeBinder.class.getSimpleName(), "mADTagRcsID is not validity");
                return null;
            }

            if(binder.getADPrivacyRcsID() == 0){
                Logger.e(FineADNativeBinder.class.getSimpleName(), "mADPrivacyRcsID is not validity");
                return null;
            }

            if(binder.getADIconRcsID() == 0){
                Logger.e(FineADNativeBinder.class.getSimpleName(), "mADIconRcsID is not validity");
                return null;
            }

            if(binder.getADTitleRcsID() == 0){
                Logger.e(FineADNativeBinder.class.getSimpleName(), "mADTitleRcsID is not validity");
                return null;
            }

            if(binder.getADDescriptionRcsID() == 0){
                Logger.e(FineADNativeBinder.class.getSimpleName(), "mADDescriptionRcsID is not validity");
                return null;
            }

            if(binder.getADMediaRcsID() == 0){
                Logger.e(FineADNativeBinder.class.getSimpleName(), "mADMediaRcsID is not validity");
                return null;
            }

            if(binder.getADCtaRcsID() == 0){
                Logger.e(FineADNativeBinder.class.getSimpleName(), "mADCtaRcsID is not validity");
                return null;
            }


            return binder;
        }

        /**
         * No checks at all: any field may still be 0, including the content layout.
         */
        public FineADNativeBinder buildSimple(){
            return binder;
        }

        public Builder setADContentLayoutRcsID(int contentLayoutRcsID){
            binder.contentLayoutRcsID = contentLayoutRcsID;
            return this;
        }

        public Builder setADTagRcsID(int tagRcsID){
            binder.tagRcsID = tagRcsID;
            return this;
        }

        public Builder setADPrivacyRcsID(int privacyRcsID){
            binder.privacyRcsID = privacyRcsID;
            return this;
        }

        public Builder setADIconRcsID(int iconRcsID){
            binder.iconRcsID = iconRcsID;
            return this;
        }

        public Builder setADTitleRcsID(int titleRcsID){
            binder.titleRcsID = titleRcsID;
            return this;
        }

        public Builder setADDescriptionRcsID(int descriptionRcsID){
            binder.descriptionRcsID = descriptionRcsID;
            return this;
        }

        public Builder setADMediaRcsID(int mediaRcsID){
            binder.mediaRcsID = mediaRcsID;
            return this;
        }

        public Builder setADCtaRcsID(int ctaRcsID){
            binder.ctaRcsID = ctaRcsID;
            return this;
        }

        public Builder setADSponsoredRcsID(int sponsoredRcsID){
            binder.sponsoredRcsID= sponsoredRcsID;
            return this;
        }

        public Builder setADWarningsRcsID(int warningsRcsID){
            binder.warningsRcsID= warningsRcsID;
            return this;
        }

        public Builder setADMediaContainerRcsID(int mediaContainerRcsID){
            binder.mediaContainerRcsID= mediaContainerRcsID;
            return this;
        }

        public Builder setADPrivacyContainerRcsID(int privacyContainerRcsID){
            binder.privacyContainerRcsID= privacyContainerRcsID;
            return this;
        }

    }

}
