// Stand-in for the AdHub ad engine's request messages (adhub.engine.AdRequest), which no public
// registry serves: an SDK ad request and its ad-unit entries, with builders, written in the
// protobuf wire format. Builder, build and encode methods are named as the app calls them
// (SdkRequest.p() and AdReqInfo.h() give builders, e() builds, S() encodes).
package adhub.engine;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class AdRequest {

    private AdRequest() {
    }

    /** One ad unit asked for: 1 adUnitId, 2 adUnitParams. */
    public static final class AdReqInfo extends Wire {
        String adUnitId, adUnitParams;

        private AdReqInfo() {
        }

        /** A new builder. */
        public static Builder h() {
            return new Builder();
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            string(out, 1, adUnitId);
            string(out, 2, adUnitParams);
        }

        @Override
        void appendText(StringBuilder sb, String indent) {
            text(sb, indent, "adUnitId", adUnitId);
            text(sb, indent, "adUnitParams", adUnitParams);
        }

        public static final class Builder {
            private AdReqInfo m = new AdReqInfo();

            private Builder() {
            }

            public Builder a(String adUnitId) { m.adUnitId = adUnitId; return this; }
            public Builder b(String adUnitParams) { m.adUnitParams = adUnitParams; return this; }

            /** Builds the message; the builder starts over empty. */
            public AdReqInfo e() {
                AdReqInfo built = m;
                m = new AdReqInfo();
                return built;
            }
        }
    }

    /** The request: 1 sdkVersion, 2 srcType, 3 appVersion, 4 reqType, 5 timestamp (s), 6 appId,
     *  7 device, 8 user environment, 9 ad units (repeated). */
    public static final class SdkRequest extends Wire {
        String sdkVersion, appVersion, appId;
        EnumType.SrcType srcType;
        EnumType.ReqType reqType;
        long timestamp;
        CommonInfo.DeviceInfo device;
        CommonInfo.UserEnvInfo userEnv;
        List<AdReqInfo> adReqInfos = new ArrayList<AdReqInfo>();

        private SdkRequest() {
        }

        /** A new builder. */
        public static Builder p() {
            return new Builder();
        }

        /** The encoded message. */
        public byte[] S() {
            return encode();
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            string(out, 1, sdkVersion);
            if (srcType != null) out.writeEnum(2, srcType.getNumber());
            string(out, 3, appVersion);
            if (reqType != null) out.writeEnum(4, reqType.getNumber());
            if (timestamp != 0) out.writeInt64(5, timestamp);
            string(out, 6, appId);
            message(out, 7, device);
            message(out, 8, userEnv);
            for (AdReqInfo info : adReqInfos) message(out, 9, info);
        }

        @Override
        void appendText(StringBuilder sb, String indent) {
            text(sb, indent, "sdkVersion", sdkVersion);
            text(sb, indent, "srcType", srcType);
            text(sb, indent, "appVersion", appVersion);
            text(sb, indent, "reqType", reqType);
            if (timestamp != 0) text(sb, indent, "timestamp", timestamp);
            text(sb, indent, "appId", appId);
            text(sb, indent, "device", device);
            text(sb, indent, "userEnv", userEnv);
            for (AdReqInfo info : adReqInfos) text(sb, indent, "adReqInfo", info);
        }

        public static final class Builder {
            private SdkRequest m = new SdkRequest();

            private Builder() {
            }

            public Builder a(String sdkVersion) { m.sdkVersion = sdkVersion; return this; }
            public Builder a(EnumType.SrcType srcType) { m.srcType = srcType; return this; }
            public Builder c(String appVersion) { m.appVersion = appVersion; return this; }
            public Builder a(EnumType.ReqType reqType) { m.reqType = reqType; return this; }
            /** Request time in seconds since the epoch. */
            public Builder a(long timestamp) { m.timestamp = timestamp; return this; }
            public Builder b(String appId) { m.appId = appId; return this; }
            public Builder a(CommonInfo.DeviceInfo device) { m.device = device; return this; }
            public Builder a(CommonInfo.UserEnvInfo userEnv) { m.userEnv = userEnv; return this; }
            /** Adds one ad unit. */
            public Builder a(AdReqInfo info) {
                if (info == null) throw new NullPointerException("info");
                m.adReqInfos.add(info);
                return this;
            }

            /** Builds the message; the builder starts over empty. */
            public SdkRequest e() {
                SdkRequest built = m;
                m = new SdkRequest();
                return built;
            }
        }
    }
}
