package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Dynamic Links (a Google cloud service): the link is built on the device
 * in the long form {domainUriPrefix}/?link=..&apn=..&amv=..&ibi=..&isi=..&imv=.., and that long
 * link is also the "short" link. Only the members the app calls.
 */
public class DynamicLink {

    public static class Builder {

        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters androidParameters;
        private IosParameters iosParameters;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setIosParameters(IosParameters iosParameters) {
            this.iosParameters = iosParameters;
            return this;
        }

        /**
         * Completes at once with the long link.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            // In the public SDK the short link comes back later from a network request. Here no
            // request is made and the returned link is this long form. This stub also reads link,
            // Android and iOS parameters without checking them, so all of them must be set before
            // this call.
            final Uri longLink = Uri.parse(domainUriPrefix).buildUpon()
                    .appendQueryParameter("link", link.toString())
                    .appendQueryParameter("apn", androidParameters.packageName)
                    .appendQueryParameter("amv", String.valueOf(androidParameters.minimumVersion))
                    .appendQueryParameter("ibi", iosParameters.bundleId)
                    .appendQueryParameter("isi", iosParameters.appStoreId)
                    .appendQueryParameter("imv", iosParameters.minimumVersion)
                    .build();
            return Tasks.<ShortDynamicLink>forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return longLink;
                }
            });
        }
    }

    public static class AndroidParameters {

        final String packageName;
        final int minimumVersion;

        AndroidParameters(String packageName, int minimumVersion) {
            this.packageName = packageName;
            this.minimumVersion = minimumVersion;
        }

        public static class Builder {

            private final String packageName;
            private int minimumVersion;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName, minimumVersion);
            }
        }
    }

    public static class IosParameters {

        final String bundleId;
        final String appStoreId;
        final String minimumVersion;

        IosParameters(String bundleId, String appStoreId, String minimumVersion) {
            this.bundleId = bundleId;
            this.appStoreId = appStoreId;
            this.minimumVersion = minimumVersion;
        }

        public static class Builder {

            private final String bundleId;
            private String appStoreId = "";
            private String minimumVersion = "";

            public Builder(String bundleId) {
                this.bundleId = bundleId;
            }

            public Builder setAppStoreId(String appStoreId) {
                this.appStoreId = appStoreId;
                return this;
            }

            public Builder setMinimumVersion(String minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public IosParameters build() {
                return new IosParameters(bundleId, appStoreId, minimumVersion);
            }
        }
    }
}
