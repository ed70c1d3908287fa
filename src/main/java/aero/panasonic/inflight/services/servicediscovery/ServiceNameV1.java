/*
 * Holds only string constants, grouped into three nested classes, naming services by the group
 * that targets them. No code runs here, and the values carry no behavior. When one of these
 * strings is compared with a ServiceInfo name, ServiceInfo.equals uses TextUtils.equals, which is
 * case-sensitive, so case, dots, underscores, hyphens and spaces must all agree exactly. The same
 * service text often appears in more than one group. Entries with similar constant names in
 * different groups sometimes use different separators or plural forms, so they are distinct
 * strings.
 */
package aero.panasonic.inflight.services.servicediscovery;

/**
 *  Service names grouped by the service they target.
 */
public final class ServiceNameV1 {

	/**
	 *  The CrewServiceName targeted towards the crew service.
	 */
	public static final class CrewService {
		
		/**
		 * Crew names mix separators. Most use underscores, but the payment, orders, inventory,
		 * metadata and preview entries put a dot between area and function, so each value must be
		 * used verbatim rather than rebuilt from the constant name.
		 */
		public static final String CONTENT_MANAGEMENT = "content_management";
		public static final String CONTENT_TRANSFER = "content_transfer";
		/**
		 * Contains a slash and spaces, unlike every other CrewService value.
		 */
		public static final String PA_VPA_CONTROLS = "PA/VPA controls";
		public static final String FLIGHT_CONTROLS = "flight_controls";
		public static final String SERVICE_CONTROLS = "service_controls";
		public static final String FLIGHT_LEG_INFO = "flight_leg_info";
		public static final String SYSTEM_INFO = "system_info";
		public static final String FLIGHT_PATH_INFO = "flight_path_info";
		/**
		 * The same text appears as PaxService.AVOD_PAYMENT and PaxSeatService.AVOD_PAYMENT, so a
		 * name string alone does not tell which group it came from.
		 */
		public static final String AVOD_PAYMENT = "avod.payment";
		public static final String AVOD_ORDERS = "avod.orders";
		public static final String AVOD_PREVIEW = "avod.preview";
		public static final String GAMES_PAYMENT = "games.payment";
		public static final String GAMES_ORDERS = "games.orders";
		public static final String GAMES_METADATA = "games.metadata";
		public static final String SHOPPING_PAYMENT = "shopping.payment";
		public static final String SHOPPING_ORDERS = "shopping.orders";
		public static final String SHOPPING_INVENTORY = "shopping.inventory";
		public static final String SHOPPING_METADATA = "shopping.metadata";
		public static final String HOSPITALITY_PAYMENT = "hospitality.payment";
		public static final String HOSPITALITY_ORDERS = "hospitality.orders";
		public static final String HOSPITALITY_INVENTORY = "hospitality.inventory";
		public static final String HOSPITALITY_METADATA = "hospitality.metadata";
		public static final String PDI = "pdi";
		public static final String WAP_CONTROLS = "wap_controls";
		public static final String PED_MESSAGES = "ped_messages";
		public static final String SEAT_MESSAGES = "seat_messages";
		/**
		 * Singular. PaxSeatService.PARENTAL_CONTROLS is "parental_controls", a different string.
		 */
		public static final String PARENTAL_CONTROL = "parental_control";
		public static final String PRINTING = "printing";
	}

	/**
	 *  The PassengerServiceName targeted towards the passenger service.
	 */
	public static final class PaxService {
		
		/**
		 * Passenger-side names. Some values repeat CrewService values exactly.
		 */
		public static final String INTERNET = "internet";
		/**
		 * Same text as PaxSeatService.EXPHONE.
		 */
		public static final String EXPHONE = "exphone";
		public static final String PED_CLASS_INFO = "ped_class_info";
		public static final String AVOD_STREAMING = "avod.streaming";
		public static final String AVOD_METADATA = "avod.metadata";
		public static final String AVOD_PAYMENT = "avod.payment";
		public static final String SHOPPING_ORDERS = "shopping.orders";
		public static final String SHOPPING_METADATA = "shopping.metadata";
		public static final String SHOPPING_PAYMENT = "shopping.payment";
		public static final String HOSPITALITY_ORDERS = "hospitality.orders";
		public static final String HOSPITALITY_METADATA = "hospitality.metadata";
		public static final String HOSPITALITY_PAYMENT = "hospitality.payment";
		/**
		 * Uses an underscore and the singular form, unlike PaxSeatService.PUSH_NOTIFICATIONS,
		 * which is "push notifications".
		 */
		public static final String PUSH_NOTIFICATION ="push_notification";
		public static final String BROADCAST_MAPS = "broadcast_maps";
		public static final String SEAT_PAIRING = "seat_pairing";
		public static final String SURVEY = "survey";
		/**
		 * This value and FLIGHT_LEG_INFO repeat the CrewService text exactly. PaxSeatService
		 * instead has "flight data" and "flight_info" as separate strings.
		 */
		public static final String FLIGHT_PATH_INFO = "flight_path_info";
		public static final String FLIGHT_LEG_INFO = "flight_leg_info";
		public static final String LIVE_TEXT_NEWS = "live_text_news";
		public static final String CAPTCHA = "captcha";

		/**
		 * one_media, extv.payment and analytics also appear in PaxSeatService, while
		 * extv.metadata, extv.streaming and seat_media_remote_control appear only in this group.
		 */
		public static final String ONEMEDIA = "one_media";
		public static final String EXTV_PAYMENT = "extv.payment";
		public static final String EXTV_METADATA = "extv.metadata";
		public static final String EXTV_STREAMING = "extv.streaming";
		public static final String SEAT_MEDIA_REMOTE_CONTROL = "seat_media_remote_control";

		public static final String ANALYTICS = "analytics";
	}

    /**
     *  The PassengerServiceName targeted towards the PEDs service.
     */
    public static final class PaxSeatService {
    	
        /**
         * Seat names are the least uniform. Some use spaces ("connecting gate", "ped pairing"),
         * some use dots and some use underscores, so callers must pass the exact constant rather
         * than assemble the text.
         */
        public static final String EXPHONE = "exphone";
        public static final String AVOD = "avod";
        public static final String GAMES = "games";
        public static final String SHOPPING = "shopping";
        public static final String HOSPITALITY = "hospitality";
        public static final String CONNECTING_GATE = "connecting gate";
        public static final String PED_PAIRING = "ped pairing";
        /**
         * Space-separated, so it differs from CrewService.GAMES_PAYMENT, "games.payment". The
         * three payment entries below use dots and match the other groups' text.
         */
        public static final String GAMES_PAYMENT = "games payment";
        public static final String SHOPPING_PAYMENT = "shopping.payment";
        public static final String AVOD_PAYMENT = "avod.payment";
        public static final String HOSPITALITY_PAYMENT = "hospitality.payment";
        public static final String SEAT_CONTROLS = "seat_controls";
        /**
         * A hyphen with a space on each side. The whole text is a single name.
         */
        public static final String PED_PAIRING_REMOTE_CONTROL = "ped pairing - remote control";
        public static final String HOSPITALITY_INVENTORY = "hospitality.inventory";
        public static final String PUSH_NOTIFICATIONS = "push notifications";
        public static final String FLIGHT_DATA = "flight data";
        public static final String SEAT_CLASS_INFO = "seat class info";
        public static final String SURVEY = "survey";

        public static final String ONEMEDIA = "one_media";
        /**
         * A bare "extv", distinct from every dotted extv name in PaxService.
         */
        public static final String EXTV = "extv";
        public static final String EXTV_PAYMENT = "extv.payment";
        public static final String LIVE_TEXT_NEWS = "live_text_news";

        public static final String ANALYTICS = "analytics";
        public static final String PARENTAL_CONTROLS = "parental_controls";
        /**
         * AIRPORT_INFO, FLIGHT_INFO and MAPS have no counterpart in the other groups. PaxService
         * uses "broadcast_maps" instead.
         */
        public static final String AIRPORT_INFO = "airport_info";
        public static final String FLIGHT_INFO = "flight_info";
        public static final String MAPS = "maps";
    }
}
