// Stand-in for the AdHub ad engine's common protocol messages (adhub.engine.CommonInfo), which no
// public registry serves: device, user environment and position of an ad request, with builders,
// written in the protobuf wire format. Builder and build methods are named as the app calls them
// (DeviceInfo.G(), UserEnvInfo.n(), Geo.e() give builders, e() builds).
package adhub.engine;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CommonInfo {

    private CommonInfo() {
    }

    /** The device: 1 sdkUID, 2 imei, 3 idfa, 4 mac, 5 phone (repeated), 6 os, 7 platform, 8 deviceType,
     *  9 brand, 10 model, 11 resolution, 12 screenSize, 13 language, 14 density, 15 androidId. */
    public static final class DeviceInfo extends Wire {
        String sdkUID, imei, idfa, mac, os, brand, model, resolution, screenSize, language, density, androidId;
        List<String> phones = new ArrayList<String>();
        EnumType.PlatformType platform;
        EnumType.DeviceType deviceType;

        private DeviceInfo() {
        }

        /** A new builder. */
        public static Builder G() {
            return new Builder();
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            string(out, 1, sdkUID);
            string(out, 2, imei);
            string(out, 3, idfa);
            string(out, 4, mac);
            strings(out, 5, phones);
            string(out, 6, os);
            if (platform != null) out.writeEnum(7, platform.getNumber());
            if (deviceType != null) out.writeEnum(8, deviceType.getNumber());
            string(out, 9, brand);
            string(out, 10, model);
            string(out, 11, resolution);
            string(out, 12, screenSize);
            string(out, 13, language);
            string(out, 14, density);
            string(out, 15, androidId);
        }

        @Override
        void appendText(StringBuilder sb, String indent) {
            text(sb, indent, "sdkUID", sdkUID);
            text(sb, indent, "imei", imei);
            text(sb, indent, "idfa", idfa);
            text(sb, indent, "mac", mac);
            for (String phone : phones) text(sb, indent, "phone", phone);
            text(sb, indent, "os", os);
            text(sb, indent, "platform", platform);
            text(sb, indent, "deviceType", deviceType);
            text(sb, indent, "brand", brand);
            text(sb, indent, "model", model);
            text(sb, indent, "resolution", resolution);
            text(sb, indent, "screenSize", screenSize);
            text(sb, indent, "language", language);
            text(sb, indent, "density", density);
            text(sb, indent, "androidId", androidId);
        }

        public static final class Builder {
            private DeviceInfo m = new DeviceInfo();

            private Builder() {
            }

            public Builder a(String sdkUID) { m.sdkUID = sdkUID; return this; }
            public Builder b(String imei) { m.imei = imei; return this; }
            public Builder c(String idfa) { m.idfa = idfa; return this; }
            public Builder d(String mac) { m.mac = mac; return this; }
            /** Adds all these phone numbers. */
            public Builder a(Iterable<String> phones) {
                if (phones != null) for (String phone : phones) m.phones.add(phone);
                return this;
            }
            public Builder e(String os) { m.os = os; return this; }
            public Builder a(EnumType.PlatformType platform) { m.platform = platform; return this; }
            public Builder a(EnumType.DeviceType deviceType) { m.deviceType = deviceType; return this; }
            public Builder f(String brand) { m.brand = brand; return this; }
            public Builder g(String model) { m.model = model; return this; }
            public Builder h(String resolution) { m.resolution = resolution; return this; }
            public Builder i(String screenSize) { m.screenSize = screenSize; return this; }
            public Builder j(String language) { m.language = language; return this; }
            public Builder k(String density) { m.density = density; return this; }
            public Builder l(String androidId) { m.androidId = androidId; return this; }

            /** Builds the message; the builder starts over empty. */
            public DeviceInfo e() {
                DeviceInfo built = m;
                m = new DeviceInfo();
                return built;
            }
        }
    }

    /** A position: 1 longitude, 2 latitude (degrees). */
    public static final class Geo extends Wire {
        double longitude, latitude;
        boolean hasLongitude, hasLatitude;

        private Geo() {
        }

        /** A new builder. */
        public static Builder e() {
            return new Builder();
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            if (hasLongitude) out.writeDouble(1, longitude);
            if (hasLatitude) out.writeDouble(2, latitude);
        }

        @Override
        void appendText(StringBuilder sb, String indent) {
            if (hasLongitude) text(sb, indent, "longitude", longitude);
            if (hasLatitude) text(sb, indent, "latitude", latitude);
        }

        public static final class Builder {
            private Geo m = new Geo();

            private Builder() {
            }

            public Builder a(double longitude) { m.longitude = longitude; m.hasLongitude = true; return this; }
            public Builder b(double latitude) { m.latitude = latitude; m.hasLatitude = true; return this; }

            /** Builds the message; the builder starts over empty. */
            public Geo e() {
                Geo built = m;
                m = new Geo();
                return built;
            }
        }
    }

    /** The user's environment: 1 network, 2 carrier, 3 ip, 4 position. */
    public static final class UserEnvInfo extends Wire {
        EnumType.NetType net;
        EnumType.IspType isp;
        String ip;
        Geo geo;

        private UserEnvInfo() {
        }

        /** A new builder. */
        public static Builder n() {
            return new Builder();
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            if (net != null) out.writeEnum(1, net.getNumber());
            if (isp != null) out.writeEnum(2, isp.getNumber());
            string(out, 3, ip);
            message(out, 4, geo);
        }

        @Override
        void appendText(StringBuilder sb, String indent) {
            text(sb, indent, "net", net);
            text(sb, indent, "isp", isp);
            text(sb, indent, "ip", ip);
            text(sb, indent, "geo", geo);
        }

        public static final class Builder {
            private UserEnvInfo m = new UserEnvInfo();

            private Builder() {
            }

            public Builder a(EnumType.NetType net) { m.net = net; return this; }
            public Builder a(EnumType.IspType isp) { m.isp = isp; return this; }
            public Builder a(String ip) { m.ip = ip; return this; }
            public Builder a(Geo geo) { m.geo = geo; return this; }
            /** Sets the position from a builder, built now. */
            public Builder a(Geo.Builder geo) { m.geo = geo == null ? null : geo.e(); return this; }

            /** Builds the message; the builder starts over empty. */
            public UserEnvInfo e() {
                UserEnvInfo built = m;
                m = new UserEnvInfo();
                return built;
            }
        }
    }
}
