// Stand-in for the AdHub ad engine's protocol enums (adhub.engine.EnumType), which no public registry
// serves. Each value carries the number it has on the wire.
package adhub.engine;

public final class EnumType {

    private EnumType() {
    }

    public enum PlatformType {
        PLATFORM_UNKNOWN(0), PLATFORM_IOS(1), PLATFORM_ANDROID(2);

        private final int number;

        PlatformType(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }

    public enum SrcType {
        SRC_UNKNOWN(0), SRC_APP(1), SRC_WAP(2), SRC_PC(3);

        private final int number;

        SrcType(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }

    public enum ReqType {
        REQ_UNKNOWN(0), REQ_AD(1), REQ_WIFI_PRELOAD(2);

        private final int number;

        ReqType(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }

    public enum DeviceType {
        DEVICE_UNKNOWN(0), DEVICE_PHONE(1), DEVICE_TABLET(2), DEVICE_TV(3);

        private final int number;

        DeviceType(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }

    public enum NetType {
        NET_UNKNOWN(0), NET_WIFI(1), NET_2G(2), NET_3G(3), NET_4G(4), NET_5G(5), NET_ETHERNET(6);

        private final int number;

        NetType(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }

    public enum IspType {
        ISP_UNKNOWN(0), ISP_CHINA_MOBILE(1), ISP_CHINA_UNICOM(2), ISP_CHINA_TELECOM(3), ISP_OTHER(4);

        private final int number;

        IspType(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }
}
