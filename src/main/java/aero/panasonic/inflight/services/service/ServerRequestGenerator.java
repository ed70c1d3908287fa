/*
 * Builds the pieces of HTTP requests for the in-flight service endpoints, keyed by RequestType.
 * formQueryParam turns a request parcelable into a query string that starts with '?'. For image
 * requests it instead returns the image URL itself. That string is shaped to be passed as
 * queryParam to formReqURL, which puts the scheme, the host from ServerHostManager and the service
 * path in front of it, or uses it as the whole URL for image requests. formPostParam separately
 * builds the form-field map for requests that carry a body. Ground mode switches to the ground
 * host and, for metadata requests, adds extra grd_ query parameters. All members are static, and
 * the only state consulted outside the arguments is the ServerHostManager singleton.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.cmiFileUpload.FileUpload;
import aero.panasonic.inflight.services.cmiFileUpload.FileUploadJson;
import aero.panasonic.inflight.services.ifedataservice.aidl.AirportInfoRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.AnalyticsFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.CatalogFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.ComponentFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.CrewSessionFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.ExtvMetadataRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.ParentalControlRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.SeatPairingRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServerHostManager;
import aero.panasonic.inflight.services.utils.Utils;

import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so callers use the methods without an instance. Each method's result
 * depends only on its arguments and, for URLs, on the host names held by ServerHostManager.
 */
final class ServerRequestGenerator {

    private static final String TAG = ServerRequestGenerator.class.getSimpleName();
    private static String HTTP_SCHEME = "http://";
    /**
     * This prefix already contains the "://" separator, so formReqURL appends the host name
     * directly after it without adding anything.
     */
    private static String HTTPS_SCHEME = "https://";

    /* Media Metadata service path */
    private static final String MD_URL_MEDIA_METADATA_BASE  = "/inflight/services/metadata/v1/";

    private static final String MD_IMAGES_MSG               = MD_URL_MEDIA_METADATA_BASE + "images/";

    /**
     * formReqURL appends the query string straight after these paths, so none of them ends with a
     * slash and every query string built for them must begin with '?'.
     */
    private static final String MD_METADATA_CATEGORY_MSG       = MD_URL_MEDIA_METADATA_BASE + "categories";
    private static final String MD_METADATA_CATEGORY_MEDIA_MSG = MD_URL_MEDIA_METADATA_BASE + "category_media";
    private static final String MD_METADATA_MSG                = MD_URL_MEDIA_METADATA_BASE + "media_metadata";
    private static final String MD_METADATA_SEARCH_MSG         = MD_URL_MEDIA_METADATA_BASE + "search";
    private static final String MD_METADATA_CHILD_MEDIA_MSG    = MD_URL_MEDIA_METADATA_BASE + "child_media";

    /**
     * Each tag carries its trailing '=' so that formQueryParam can append the value directly. The
     * '?' or '&' separator in front of a tag is added by formQueryParam, not stored here.
     */
    private static final String MD_TAG_SEAT_CLASS      = "seat_class=";       //Filter criteria
    private static final String MD_TAG_CATEGORY_ID     = "category_id=";      //Filter criteria
    private static final String MD_TAG_ROOT_CATEGORY   = "root_type=";        //Filter criteria
    private static final String MD_TAG_LANGUAGE        = "lang=";             //Filter criteria
    private static final String MD_TAG_SEARCH_TEXT     = "text=";             //Filter criteria
    private static final String MD_TAG_EXACT_MATCH     = "exact_match=";      //Filter criteria
    private static final String MD_TAG_MEDIA_TYPE      = "mediatype=";        //Filter criteria
    private static final String MD_TAG_MEDIA_URI       = "media_uri=";        //Filter criteria
    private static final String MD_TAG_CAST            = "cast=";             //Filter criteria
    private static final String MD_TAG_TITLE           = "title=";            //Filter criteria
    private static final String MD_TAG_GENRE           = "genre=";            //Filter criteria
    private static final String MD_TAG_ACTOR           = "actor=";            //Filter criteria
    private static final String MD_TAG_DIRECTOR        = "director=";         //Filter criteria
    private static final String MD_TAG_YEAR            = "year=";             //Filter criteria
    private static final String MD_TAG_RATING          = "rating=";           //Filter criteria

    /**
     * Only appendGroundQueryParam writes these tags, always preceded by '&', and only when a
     * metadata request is built in ground mode.
     */
    private static final String MD_TAG_GRD_FLIGHT_NUMBER       = "grd_flight_number=";       //Filter ground mode criteria
    private static final String MD_TAG_GRD_ORIGIN              = "grd_origin=";              //Filter ground mode criteria
    private static final String MD_TAG_GRD_DESTINATION         = "grd_destination=";         //Filter ground mode criteria
    private static final String MD_TAG_GRD_TRAVEL_DATE         = "grd_travel_date=";         //Filter ground mode criteria
    private static final String MD_TAG_GRD_TAIL_NUMBER         = "grd_tail_number=";         //Filter ground mode criteria
    private static final String MD_TAG_GRD_AIRCRAFT_TYPE       = "grd_aircraft_type=";       //Filter ground mode criteria

    /* System Information service path */
    private static final String SYS_URL_SYS_INFO_BASE       = "/inflight/services/service_control/v1/";
    /**
     * formReqURL appends the query string to this path as well, so system-service requests can
     * carry filters in the same way as metadata requests.
     */
    private static final String SYS_AVAILABLE_SER_INFO_MSG  = SYS_URL_SYS_INFO_BASE + "all_services";

    /* Service Discovery service path */
    private static final String SD_URL_SERVICE_DISCOVERY_BASE  = "/inflight/services/service_discovery/v1/";
    private static final String SD_AVAILABLE_SERVICE_MSG       = SD_URL_SERVICE_DISCOVERY_BASE + "services";

    /* Flight Map Information service path */
    private static final String FMI_URL_FLIGHTMAP_RESOLUTION_BASE    = "/inflight/services/maps/v1/";
    private static final String FMI_URL_FLIGHTMAP_IMAGE_BASE         =  "/inflight/services/maps/";
    /**
     * The resolution list lives under the versioned maps base, while the image path below sits
     * under the unversioned base.
     */
    private static final String FMI_FLIGHT_MAP_AVIALABLE_RESOLUTION_MSG  = FMI_URL_FLIGHTMAP_RESOLUTION_BASE + "flight_map";
    private static final String FMI_FLIGHT_MAP_IMAGE_MSG                 = FMI_URL_FLIGHTMAP_IMAGE_BASE + "images/";

    /* Flight Data Information service path */
    private static final String FD_URL_FLIGHTDATA_BASE     = "/inflight/services/flightdata/v2/";
    private static final String FD_FLIGHTDATA_MSG          = FD_URL_FLIGHTDATA_BASE + "flightdata";

    /* Airport Information service path */
    private static final String AI_TAG_ICAO_CODES           = "icao_codes=";
    private static final String AI_URL_AIRPORT_INFO_BASE    = "/inflight/services/airport_info/v1/";
    private static final String AI_MULTI_AIRPORT_INFO_MSG   = AI_URL_AIRPORT_INFO_BASE + "multi_airport_info";

    /* Parental Control Service path */
    private static final String PC_URL_PARENTAL_CONTROL_BASE            = "/inflight/services/parental_control/v1/";
    /**
     * "rating" addresses a single rating and "ratings" the full list. formReqURL picks between
     * them by request type.
     */
    private static final String PC_PARENTAL_CONTROL_RATING_MSG          = PC_URL_PARENTAL_CONTROL_BASE + "rating";
    private static final String PC_PARENTAL_CONTROL_RATING_ALL_MSG      = PC_URL_PARENTAL_CONTROL_BASE + "ratings";

    /**
     * These are keys in the map returned by formPostParam rather than query fragments, which is
     * why they carry no trailing '='.
     */
    private static final String PC_TAG_CREW_PASSCODE = "crew_passcode";
    private static final String PC_TAG_PASSCODE = "passcode";
    private static final String PC_TAG_RATING = "rating";

    /* Seat Pairing service path */
    private static final String SP_URL_SEAT_PAIRING_BASE                = "/inflight/services/remote_comm/v1/";
    /**
     * All seat-pairing and remote-control endpoints share this base. formReqURL never adds a query
     * string to them, so their inputs travel only in the POST map.
     */
    private static final String SEAT_PAIRING_INITIATE_MSG               = SP_URL_SEAT_PAIRING_BASE + "initiate_pair";
    private static final String SEAT_PAIRING_INITIATE_WITH_PASSCODE_MSG = SP_URL_SEAT_PAIRING_BASE + "ped_pair";
    private static final String SEAT_PAIRING_UNPAIR_MSG                 = SP_URL_SEAT_PAIRING_BASE + "ped_unpair";
    private static final String SEAT_PAIRING_STATUS_MSG                 = SP_URL_SEAT_PAIRING_BASE + "pair_status_v2";
    private static final String SEAT_PAIRING_MODE_MSG                   = SP_URL_SEAT_PAIRING_BASE + "switch_pair_mode";
    /**
     * This one endpoint serves four remote-control request types, so the request type is not
     * visible in the URL itself.
     */
    private static final String SEAT_REMOTE_CONTROL_MSG                 = SP_URL_SEAT_PAIRING_BASE + "send_message";

    /**
     * These are POST field names for the pairing requests built by formPostParam.
     */
    private static final String SP_TAG_SEAT_NUMBER              = "seat_number";
    private static final String SP_TAG_DEVICE_MESSAGE           = "device_message";
    private static final String SP_TAG_PASSCODE                 = "passcode";
    private static final String SP_TAG_MODE                     = "pair_mode";
    private static final String SP_TAG_CAPABILITIES             = "pairing_capabilities";
    private static final String SP_TAG_DEVICE_NAME              = "device_name";
    private static final String SP_TAG_AUTH_TOKEN               = "auth_token";
    private static final String SP_TAG_PAYLOAD                  = "payload";
    /**
     * The value stored under this key is the decimal text of the long returned by
     * Utils.computeCRC32Cksum for the payload, computed in the two-argument formPostParam.
     */
    private static final String SP_TAG_PAYLOAD_CKSUM            = "payload_checksum";


    /* Shopping information service path */
    private static final String SH_URL_BASE                             = "/inflight/services/catalogs/shopping/browse/v1/";
    private static final String SH_IMAGES                               = SH_URL_BASE + "images/";
    private static final String SH_CATALOGS                             = SH_URL_BASE + "catalogs";
    private static final String SH_CATEGORIES                           = SH_URL_BASE + "categories";
    private static final String SH_ITEMS                                = SH_URL_BASE + "items";

    /**
     * The tags include '=' and are appended by formQueryParam after a '?' when the builder is
     * still empty, or an '&' otherwise. Hospitality requests reuse these same tags.
     */
    private static final String SH_CAT_LANG                             = "lang=";
    private static final String SH_CAT_CLASS                            = "class=";
    private static final String SH_CAT_CATALOG_ID                       = "catalog_id=";
    private static final String SH_CAT_CATEGORY_ID                      = "category_id=";
    private static final String SH_CAT_ITEM_IDS                         = "item_ids=";

    /**
     * The hospitality catalog mirrors the shopping layout with its own base path. formQueryParam
     * handles both catalogs in shared cases.
     */
    private static final String HSP_URL_BASE                            = "/inflight/services/catalogs/hospitality/browse/v1/";
    private static final String HSP_IMAGES                              = HSP_URL_BASE + "images/";
    private static final String HSP_CATALOGS                            = HSP_URL_BASE + "catalogs";
    private static final String HSP_CATEGORIES                          = HSP_URL_BASE + "categories";
    private static final String HSP_ITEMS                               = HSP_URL_BASE + "items";

    /* Crew Information service path */
    private static final String CREW_AUTHENTICATION_URL_BASE            = "/inflight/services/cmi/auth/login/";
    /**
     * These keys, '=' included, are the POST field names for REQUEST_CREW_SESSION. The password
     * value is run through Utils.computeMD5 before it is stored.
     */
    private static final String CREW_SESSION_USER_NAME                  = "_u1=";
    private static final String CREW_SESSION_PWD                        = "_u2=";

    private static final String SH_INVT_URL_BASE                        = "/inflight/services/cmi/catalogs/shopping/inventory/v1/";
    /**
     * The item-list path ends with a slash, unlike the other inventory paths. Its query string,
     * which starts with '?', is appended right after that slash.
     */
    private static final String SH_INVT_ITEM_LIST                       = SH_INVT_URL_BASE + "all_items/";
    private static final String SH_INVT_ITEM                            = SH_INVT_URL_BASE + "item";
    private static final String SH_INVT_ITEM_ADST                       = SH_INVT_URL_BASE + "adjust_item_quantity";

    /**
     * The same constant, trailing '=' included, serves as the query fragment for
     * REQUEST_CREW_CATALOG_ITEM and as the map key for the count-adjustment POST.
     */
    private static final String CREW_CAT_INV_SKU                        = "sku=";
    private static final String CREW_CAT_INV_ADJST                      = "adjustment";

    /* Component Upload Service path */
    private  static final String COMPONENTS_TO_UPLOAD                   = "files";
    private static final String COMPONENT_UPLOAD_URL_BASE               = "/inflight/services/cmi/lms/v2/";
    private static final String PACKAGE_UPLOAD                          = COMPONENT_UPLOAD_URL_BASE + "lms_package_upload";

    /* Analytics service path */
    static final String ANALYTICS_TAG_TIME = "timestamp";
    static final String ANALYTICS_TAG_TYPE = "type";
    static final String ANALYTICS_TAG_PARAM1 = "param1";
    static final String ANALYTICS_TAG_PARAM2 = "param2";

    private static final String A_URL_ANALYTICS_BASE = "/inflight/services/analytics/v1/";
    private static final String A_ANALYTICS_MSG = A_URL_ANALYTICS_BASE + "log";

    /* EXTV Metadata service path */
    private static final String EXTV_METADATA_BASE							= "/inflight/services/extv_metadata/v1/";
    private static final String EXTV_METADATA_COMMISSIONING_STATUS_MSG		= EXTV_METADATA_BASE + "commissioning_status";
    private static final String EXTV_METADATA_STATION_STATUS_MSG			= EXTV_METADATA_BASE + "station_status";
    private static final String EXTV_METADATA_AVAILABLE_STATIONS_MSG		= EXTV_METADATA_BASE + "stations";

    /**
     * formQueryParam appends this fragment only for station ids of zero or above.
     */
    private static final String EXTV_METADATA_STATION_ID					= "id=";

    protected static String formReqURL(RequestType requestType, String queryParam, boolean groundMode) {

        String serverScheme = null;
        String serverHost = null;
        StringBuffer reqURL = new StringBuffer();

        // Scheme and host are computed before the switch for every type. The image cases below
        // then throw this prefix away.
        serverScheme = getServerScheme(requestType, groundMode);
        serverHost = getServerHost(requestType, groundMode);

        reqURL.append(serverScheme);
        reqURL.append(serverHost);

        switch(requestType) {
        case REQUEST_CATEGORY:
            reqURL.append(MD_METADATA_CATEGORY_MSG + queryParam);
            break;
        case REQUEST_CATEGORY_MEDIA:
            reqURL.append(MD_METADATA_CATEGORY_MEDIA_MSG + queryParam);
            break;
        case REQUEST_MEDIA_AGGREGATE:
            reqURL.append(MD_METADATA_CHILD_MEDIA_MSG + queryParam);
            break;
        case REQUEST_MEDIA_METADATA:
            reqURL.append(MD_METADATA_MSG + queryParam);
            break;
        case REQUEST_MEDIA_META_IMAGE:
            // For image requests formQueryParam returns the media URI unchanged, and that URI
            // becomes the entire request URL, with its own scheme and host.
            reqURL.replace(0, reqURL.length(), queryParam);
            break;
        case REQUEST_MEDIA_SEARCH:
            reqURL.append(MD_METADATA_SEARCH_MSG + queryParam);
            break;
        case REQUEST_MEDIA_SEARCH_BY_FIELD:
            reqURL.append(MD_METADATA_SEARCH_MSG + queryParam);
            break;
        case REQUEST_FLIGHT_DATA:
            // Flight data takes no filters, so any queryParam passed in is dropped.
            reqURL.append(FD_FLIGHTDATA_MSG);
            break;
        case REQUEST_FLIGHT_MAP_AVAILABLE_RESOLUTION:
            reqURL.append(FMI_FLIGHT_MAP_AVIALABLE_RESOLUTION_MSG);
            break;
        case REQUEST_INITIATE_PAIRING:
            reqURL.append(SEAT_PAIRING_INITIATE_MSG);
            break;
        case REQUEST_INITIATE_PAIRING_WITH_PASSCODE:
            reqURL.append(SEAT_PAIRING_INITIATE_WITH_PASSCODE_MSG);
            break;
        case REQUEST_UNPAIR:
            reqURL.append(SEAT_PAIRING_UNPAIR_MSG);
            break;
        case REQUEST_PED_PAIR_STATUS:
            reqURL.append(SEAT_PAIRING_STATUS_MSG);
            break;
        case REQUEST_SWITCH_PAIR_MODE:
            reqURL.append(SEAT_PAIRING_MODE_MSG);
            break;
        // These four cases fall through to one endpoint. Which kind of remote command is meant has
        // to be carried in the POST body.
        case REQUEST_MEDIA_CONTROL:
        case REQUEST_LAUNCH_MEDIA:
        case REQUEST_PERSONALIZATION_MESSAGE:
        case REQUEST_VOLUME_CONTROL:
            reqURL.append(SEAT_REMOTE_CONTROL_MSG);
            break;
        case REQUEST_FLIGHT_MAP_IMAGE:
            // The flight-map image URL is supplied whole by the caller through queryParam. Nothing
            // built here survives.
            reqURL.replace(0, reqURL.length(), queryParam);
            break;
        case REQUEST_AIRPORT_INFO_BY_ICAOS:
            reqURL.append(AI_MULTI_AIRPORT_INFO_MSG + queryParam);
            break;
        case REQUEST_AVAILABLE_SYSTEM_SERVICES:
            reqURL.append(SYS_AVAILABLE_SER_INFO_MSG + queryParam);
            break;
        case REQUEST_PARENTAL_CONTROL_GET_RATINGS:
            reqURL.append(PC_PARENTAL_CONTROL_RATING_ALL_MSG);
            break;
        case REQUEST_PARENTAL_CONTROL_GET_RATING:
            reqURL.append(PC_PARENTAL_CONTROL_RATING_MSG);
            break;
        case REQUEST_PARENTAL_CONTROL_RESET_RATING:
            reqURL.append(PC_URL_PARENTAL_CONTROL_BASE + "/reset_rating");
            break;
        case REQUEST_PARENTAL_CONTROL_SET_RATING:
            reqURL.append(PC_URL_PARENTAL_CONTROL_BASE + "/rating");
            break;
        case REQUEST_SHOPPING_CATALOGS:
            reqURL.append(SH_CATALOGS + queryParam);
            break;
        case REQUEST_SHOPPING_CATALOG_CATEGORIES:
            reqURL.append(SH_CATEGORIES + queryParam);
            break;
        case REQUEST_SHOPPING_CATEGORY_ITEMS:
            reqURL.append(SH_ITEMS + queryParam);
            break;
        case REQUEST_SHOPPING_CATEGORY_IMAGE:
            reqURL.replace(0, reqURL.length(), queryParam);
            break;
        case REQUEST_HOSPITALITY_CATALOGS:
            reqURL.append(HSP_CATALOGS + queryParam);
            break;
        case REQUEST_HOSPITALITY_CATALOG_CATEGORIES:
            reqURL.append(HSP_CATEGORIES + queryParam);
            break;
        case REQUEST_HOSPITALITY_CATEGORY_ITEMS:
            reqURL.append(HSP_ITEMS + queryParam);
            break;
        case REQUEST_HOSPITALITY_CATEGORY_IMAGE:
            reqURL.replace(0, reqURL.length(), queryParam);
            break;
        case REQUEST_CREW_SESSION:
            reqURL.append(CREW_AUTHENTICATION_URL_BASE + queryParam);
            break;
        case REQUEST_CREW_CATALOG_ITEM_LIST:
            reqURL.append(SH_INVT_ITEM_LIST + queryParam);
            break;
        case REQUEST_CREW_CATALOG_ITEM:
            reqURL.append(SH_INVT_ITEM + queryParam);
            break;
        // The count adjustment has no query string. sku, adjustment and lang are sent in the map
        // from formPostParam.
        case REQUEST_CREW_CATALOG_ITEM_COUNT_ADJUSTMENT:
            reqURL.append(SH_INVT_ITEM_ADST);
            break;
        // The upload path carries no query. The files to upload are described by the "files" field
        // that formPostParam fills in.
        case REQUEST_COMPONENT_UPLOAD:
            reqURL.append(PACKAGE_UPLOAD);
            break;
        case REQUEST_AVAILABLE_SERVICE_DISCOVERY:
            reqURL.append(SD_AVAILABLE_SERVICE_MSG);
            break;
        case REQUEST_ANALYTICS:
            reqURL.append(A_ANALYTICS_MSG);
            break;
        case REQUEST_EXTV_METADATA_COMMISSIONING_STATUS:
            reqURL.append(EXTV_METADATA_COMMISSIONING_STATUS_MSG);
            break;
        case REQUEST_EXTV_METADATA_STATION_STATUS:
            // queryParam here is expected to be "?id=N" or just "?", as built by formQueryParam
            // for this type.
            reqURL.append(EXTV_METADATA_STATION_STATUS_MSG + queryParam);
            break;
        case REQUEST_EXTV_METADATA_AVAILABLE_STATIONS:
            reqURL.append(EXTV_METADATA_AVAILABLE_STATIONS_MSG);
            break;
        case REQUEST_EXTV_METADATA_POSTER_IMAGE:
            // The poster and synopsis image URLs come whole from the ExtvMetadataRequestParcelable
            // via formQueryParam and replace the prefix.
            reqURL.replace(0, reqURL.length(), queryParam);
            break;
        case REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE:
            reqURL.replace(0, reqURL.length(), queryParam);
            break;
        // Any request type without a case yields only scheme and host.
        default :
            break;
        }

    return reqURL.toString();
    }

    /**
     * Chooses the URL scheme by request type. Every listed group of cases returns HTTPS_SCHEME, so
     * all service URLs built here use HTTPS.
     */
    private static String getServerScheme(RequestType requestType, boolean groundMode) {
        String serverScheme = null;

        switch(requestType) {
        case REQUEST_CATEGORY:
        case REQUEST_CATEGORY_MEDIA:
        case REQUEST_MEDIA_AGGREGATE:
        case REQUEST_MEDIA_METADATA:
        case REQUEST_MEDIA_META_IMAGE:
        case REQUEST_MEDIA_SEARCH:
        case REQUEST_MEDIA_SEARCH_BY_FIELD:
        case REQUEST_FLIGHT_DATA:
        case REQUEST_FLIGHT_MAP_AVAILABLE_RESOLUTION:
        case REQUEST_FLIGHT_MAP_IMAGE:
        case REQUEST_AIRPORT_INFO_BY_ICAOS:
        case REQUEST_AVAILABLE_SYSTEM_SERVICES:
            serverScheme = HTTPS_SCHEME;
            break;
        case REQUEST_INITIATE_PAIRING:
        case REQUEST_INITIATE_PAIRING_WITH_PASSCODE:
        case REQUEST_UNPAIR:
        case REQUEST_PED_PAIR_STATUS:
        case REQUEST_SWITCH_PAIR_MODE:
        case REQUEST_MEDIA_CONTROL:
        case REQUEST_LAUNCH_MEDIA:
        case REQUEST_PERSONALIZATION_MESSAGE:
        case REQUEST_VOLUME_CONTROL:
            serverScheme = HTTPS_SCHEME;
            break;
        case REQUEST_PARENTAL_CONTROL_GET_RATINGS:
        case REQUEST_PARENTAL_CONTROL_GET_RATING:
        case REQUEST_PARENTAL_CONTROL_RESET_RATING:
        case REQUEST_PARENTAL_CONTROL_SET_RATING:
            serverScheme = HTTPS_SCHEME;
            break;
        case REQUEST_SHOPPING_CATALOGS:
        case REQUEST_SHOPPING_CATALOG_CATEGORIES:
        case REQUEST_SHOPPING_CATEGORY_ITEMS:
        case REQUEST_SHOPPING_CATEGORY_IMAGE:
        case REQUEST_HOSPITALITY_CATALOGS:
        case REQUEST_HOSPITALITY_CATALOG_CATEGORIES:
        case REQUEST_HOSPITALITY_CATEGORY_ITEMS:
        case REQUEST_HOSPITALITY_CATEGORY_IMAGE:
        case REQUEST_CREW_CATALOG_ITEM_LIST:
        case REQUEST_CREW_CATALOG_ITEM:
            serverScheme = HTTPS_SCHEME;
            break;
        case REQUEST_CREW_SESSION:
        case REQUEST_CREW_CATALOG_ITEM_COUNT_ADJUSTMENT:
            serverScheme = HTTPS_SCHEME;
            break;
        case REQUEST_COMPONENT_UPLOAD:
            serverScheme = HTTPS_SCHEME;
            break;
        case REQUEST_AVAILABLE_SERVICE_DISCOVERY:
        case REQUEST_ANALYTICS:
            serverScheme = HTTPS_SCHEME;
            break;
        case REQUEST_EXTV_METADATA_COMMISSIONING_STATUS:
        case REQUEST_EXTV_METADATA_STATION_STATUS:
        case REQUEST_EXTV_METADATA_AVAILABLE_STATIONS:
        case REQUEST_EXTV_METADATA_POSTER_IMAGE:
        case REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE:
            serverScheme = HTTPS_SCHEME;
            break;
        default :
            serverScheme = null;
            break;
        }
        return serverScheme;
    }

    /**
     * The host depends only on groundMode: the ground server host name or the air server host name
     * from the ServerHostManager singleton. It is read on every call, so a host change there
     * applies to the next URL built.
     */
    private static String getServerHost(RequestType requestType, boolean groundMode) {
        String serverhost;
                
            if(groundMode) {
                serverhost	= ServerHostManager.getInstance().getGrndServerHostName();
            } else {
                serverhost	= ServerHostManager.getInstance().getAirServerHostName();
            }
        return serverhost;
    }

    /**
     * Turns the request parcelable into the query string for formReqURL, or into the full image
     * URL for image types. filterParcelable is cast to the class each request type expects, so a
     * parcelable of the wrong class raises ClassCastException. For metadata types a null filter
     * mostly yields an empty string or bare tags. In ground mode, metadata requests also get the
     * grd_ parameters appended. Types without a case return an empty string, or only ground
     * parameters where those apply.
     */
    protected static String formQueryParam(RequestType requestType, Parcelable filterParcelable, boolean groundMode) {

        StringBuilder queryParams  = new StringBuilder();
        MetadataFilterParcelable	metadataFilterParcelable      = null;
        AirportInfoRequestParcelable airportFilterParcelable      = null;
        CatalogFilterParcelable catalogFilterParcelable      = null;
        ExtvMetadataRequestParcelable    extvMetadataRequestParcelable  = null;


        // The catalog cast is guarded by instanceof, so for any other parcelable type this
        // reference stays null. The catalog cases below then dereference it without a null check.
        if (filterParcelable instanceof CatalogFilterParcelable)
            catalogFilterParcelable = (CatalogFilterParcelable)filterParcelable;

        switch(requestType) {
        case REQUEST_MEDIA_META_IMAGE:
            metadataFilterParcelable = (MetadataFilterParcelable)filterParcelable;
                if(metadataFilterParcelable != null) {
                    // The media URI is appended raw and unencoded, because formReqURL uses it as
                    // the whole image URL.
                    queryParams.append(metadataFilterParcelable.getMediaUri());
                }
                    break;

        case REQUEST_CATEGORY:
            metadataFilterParcelable = (MetadataFilterParcelable)filterParcelable;
            if(metadataFilterParcelable != null) {
                // seat_class is always written, even when its value is null or empty. root_type
                // follows only when it is non-empty. Example: seat class "economy" with an empty
                // root category gives "?seat_class=economy".
                queryParams = queryParams.append('?').append(MD_TAG_SEAT_CLASS).append(metadataFilterParcelable.getSeatClass());
                if ((metadataFilterParcelable.getRootCategory() != null) && (!metadataFilterParcelable.getRootCategory().isEmpty()))
                    queryParams.append('&').append(MD_TAG_ROOT_CATEGORY).append(metadataFilterParcelable.getRootCategory());
            }
            break;

        case REQUEST_CATEGORY_MEDIA:
            metadataFilterParcelable = (MetadataFilterParcelable)filterParcelable;
            // The '?' and both tags are written even when the filter is null. A null filter
            // therefore produces "?seat_class=&category_id=" with empty values.
            queryParams = queryParams.append('?');
            queryParams = queryParams.append(MD_TAG_SEAT_CLASS);
            if(metadataFilterParcelable != null) {
                queryParams.append(metadataFilterParcelable.getSeatClass());
            }
            queryParams.append('&');
            queryParams = queryParams.append(MD_TAG_CATEGORY_ID);
            if(metadataFilterParcelable != null) {
                queryParams.append(metadataFilterParcelable.getCategoryId());
            }
            break;

        case REQUEST_MEDIA_AGGREGATE:
            metadataFilterParcelable = (MetadataFilterParcelable)filterParcelable;
            queryParams = queryParams.append('?');
            // The media URI is appended without URL encoding. If it contains '&' or '=', it must
            // already be escaped by the caller.
            queryParams = queryParams.append(MD_TAG_MEDIA_URI);
            if(metadataFilterParcelable != null) {
                queryParams.append(metadataFilterParcelable.getMediaUri());
            }
            break;

        case REQUEST_MEDIA_METADATA:
            metadataFilterParcelable = (MetadataFilterParcelable)filterParcelable;
            queryParams = queryParams.append('?');
            queryParams = queryParams.append(MD_TAG_MEDIA_URI);
            if(metadataFilterParcelable != null) {
                queryParams.append(metadataFilterParcelable.getMediaUri());
            }
            break;

        case REQUEST_MEDIA_SEARCH:
            metadataFilterParcelable = (MetadataFilterParcelable)filterParcelable;
            if(metadataFilterParcelable != null) {
                // The '?' is written once the filter is non-null. Each optional field is then
                // added only when present.
                queryParams = queryParams.append('?');
                String seatClass = metadataFilterParcelable.getSeatClass();
                if(seatClass != null && !seatClass.isEmpty()) {
                    queryParams.append(MD_TAG_SEAT_CLASS);
                    queryParams.append(seatClass);
                }

                String lang = metadataFilterParcelable.getLang();
                if(lang != null && !lang.isEmpty()) {
                    queryParams.append('&');
                    queryParams.append(MD_TAG_LANGUAGE);
                    queryParams.append(lang);
                }

                // -1 is the sentinel for leaving exact_match out. Any other value, including 0, is
                // sent as a number.
                int exact_match = metadataFilterParcelable.getExactMatch();
                if(exact_match != -1) {
                    queryParams.append('&');
                    queryParams.append(MD_TAG_EXACT_MATCH);
                    queryParams.append(exact_match);
                }

                String text = metadataFilterParcelable.getSearchText();
                if(text != null && !text.isEmpty()) {
                    queryParams.append('&');
                    queryParams.append(MD_TAG_SEARCH_TEXT);
                    // Only the free-text search term is URL-encoded. Example: seat "economy", lang
                    // "en", exact -1 and text "star wars" give
                    // "?seat_class=economy&lang=en&text=star+wars". Seat class, language and media
                    // type go out raw.
                    queryParams.append(encodeParamInURL(text));
                }

                String mediatype = metadataFilterParcelable.getMediaType();
                if(mediatype != null && !mediatype.isEmpty()) {
                    queryParams.append('&');
                    queryParams.append(MD_TAG_MEDIA_TYPE);
                    queryParams.append(mediatype);
                }
            }
            break;

        // This case builds the same leading fields as REQUEST_MEDIA_SEARCH but without text. It
        // then adds the per-field filters, each URL-encoded and each omitted when null or empty.
        case REQUEST_MEDIA_SEARCH_BY_FIELD:
            metadataFilterParcelable = (MetadataFilterParcelable)filterParcelable;
            if(metadataFilterParcelable != null) {
                queryParams = queryParams.append('?');
                String seatClass = metadataFilterParcelable.getSeatClass();
                if(seatClass != null && !seatClass.isEmpty()) {
                    queryParams.append(MD_TAG_SEAT_CLASS);
                    queryParams.append(seatClass);
                }

                String lang = metadataFilterParcelable.getLang();
                if(lang != null && !lang.isEmpty()) {
                    queryParams.append('&');
                    queryParams.append(MD_TAG_LANGUAGE);
                    queryParams.append(lang);
                }

                int exact_match = metadataFilterParcelable.getExactMatch();
                if(exact_match != -1) {
                    queryParams.append('&');
                    queryParams.append(MD_TAG_EXACT_MATCH);
                    queryParams.append(exact_match);
                }

                String mediatype = metadataFilterParcelable.getMediaType();
                if(mediatype != null && !mediatype.isEmpty()) {
                    queryParams.append('&');
                    queryParams.append(MD_TAG_MEDIA_TYPE);
                    queryParams.append(mediatype);
                }

                String cast = metadataFilterParcelable.getCast();
                if(cast != null && !cast.isEmpty()) {
                    queryParams.append('&');
                    queryParams.append(MD_TAG_CAST);
                    // encodeParamInURL turns spaces into '+' and escapes '&' and '=', so a cast
                    // name such as "A & B" cannot split the query into extra parameters.
                    queryParams.append(encodeParamInURL(cast));
                }

                String title = metadataFilterParcelable.getTitle();
                if(title != null && !title.isEmpty()) {
                    queryParams.append('&');
                    queryParams.append(MD_TAG_TITLE);
                    queryParams.append(encodeParamInURL(title));
                }

                String genre = metadataFilterParcelable.getGenre();
                if(genre != null && !genre.isEmpty()) {
                    queryParams.append('&');
                    queryParams.append(MD_TAG_GENRE);
                    queryParams.append(encodeParamInURL(genre));
                }

                String actor = metadataFilterParcelable.getActor();
                if(actor != null && !actor.isEmpty()) {
                    queryParams.append('&');
                    queryParams.append(MD_TAG_ACTOR);
                    queryParams.append(encodeParamInURL(actor));
                }

                String director = metadataFilterParcelable.getDirector();
                if(director != null && !director.isEmpty()) {
                    queryParams.append('&');
                    queryParams.append(MD_TAG_DIRECTOR);
                    queryParams.append(encodeParamInURL(director));
                }

                String year = metadataFilterParcelable.getYear();
                if(year != null && !year.isEmpty()) {
                    queryParams.append('&');
                    queryParams.append(MD_TAG_YEAR);
                    queryParams.append(encodeParamInURL(year));
                }

                String rating = metadataFilterParcelable.getRating();
                if(rating != null && !rating.isEmpty()) {
                    queryParams.append('&');
                    queryParams.append(MD_TAG_RATING);
                    queryParams.append(encodeParamInURL(rating));
                }
            }
            break;

        case REQUEST_AIRPORT_INFO_BY_ICAOS:
            airportFilterParcelable = (AirportInfoRequestParcelable)filterParcelable;
            if(airportFilterParcelable != null) {
                // A non-null request always gets the '?'. With no ICAO code the result is just
                // "?", and the airport path is requested without a filter.
                queryParams = queryParams.append('?');
                String icaoCode = airportFilterParcelable.getIcaoCode();
                if(icaoCode!= null && !icaoCode.isEmpty()) {
                   queryParams.append(AI_TAG_ICAO_CODES)
                              .append(icaoCode);
                }
            }
            break;
        case REQUEST_SHOPPING_CATALOGS:
        case REQUEST_HOSPITALITY_CATALOGS:
            // The catalog getters are compared with equals(""), so they must return non-null
            // strings. A field is skipped when it is empty. The first field written gets '?' and
            // later ones get '&'. Example: class "first" and lang "en" give
            // "?class=first&lang=en".
            String seatClass = catalogFilterParcelable.getSeatClass();
            if (!seatClass.equals("")) {
                queryParams.append((queryParams.length() == 0) ? "?" : "&").append(SH_CAT_CLASS + seatClass);
            }

            String lang =  catalogFilterParcelable.getLanguage();
            if (!lang.equals("")) {
                queryParams.append((queryParams.length() == 0) ? "?" : "&").append(SH_CAT_LANG + lang);
            }
            break;
        case REQUEST_SHOPPING_CATALOG_CATEGORIES:
        case REQUEST_HOSPITALITY_CATALOG_CATEGORIES:
            // Here catalog_id comes before lang. With only a language "fr" the result is
            // "?lang=fr", because the separator follows the builder's length.
            String catalogId =  catalogFilterParcelable.getCatalogId();
            if (!catalogId.equals("")) {
                queryParams.append((queryParams.length() == 0) ? "?" : "&").append(SH_CAT_CATALOG_ID + catalogId);
            }

            lang =  catalogFilterParcelable.getLanguage();
            if (!lang.equals("")) {
                queryParams.append((queryParams.length() == 0) ? "?" : "&").append(SH_CAT_LANG + lang);
            }
            break;
        case REQUEST_SHOPPING_CATEGORY_ITEMS:
        case REQUEST_HOSPITALITY_CATEGORY_ITEMS:
            String categoryId = catalogFilterParcelable.getCategoryId();
            if (!categoryId.equals("")) {
                queryParams.append((queryParams.length() == 0) ? "?" : "&").append(SH_CAT_CATEGORY_ID + categoryId);
            }

            // The item ids are joined with commas and sent as a single item_ids value. Example:
            // category "10" with ids ["a1","b2","c3"] gives "?category_id=10&item_ids=a1,b2,c3".
            // The getItemIds list must be non-null.
            List <String> itemIds =  catalogFilterParcelable.getItemIds();
            if (itemIds.size() > 0) {
                queryParams.append((queryParams.length() == 0) ? "?" : "&");
                String itemString = itemIds.get(0);
                for (int i = 1; i < itemIds.size(); i++) {
                    itemString = itemString + "," + itemIds.get(i);
                }
                queryParams.append(SH_CAT_ITEM_IDS + itemString);
            }

            lang =  catalogFilterParcelable.getLanguage();
            if (!lang.equals("")) {
                queryParams.append((queryParams.length() == 0) ? "?" : "&").append(SH_CAT_LANG + lang);
            }
            break;
        case REQUEST_SHOPPING_CATEGORY_IMAGE:
        case REQUEST_HOSPITALITY_CATEGORY_IMAGE :
            // The image URL goes through as-is and becomes the whole request URL in formReqURL. A
            // null URL leaves the string empty.
            String imageUrl =  catalogFilterParcelable.getImageUrl();
            if (imageUrl != null) {
                queryParams.append(imageUrl);
            }
            break;
        case REQUEST_CREW_CATALOG_ITEM_LIST:
            String crewLang = catalogFilterParcelable.getLanguage();
            if (!crewLang.isEmpty()) {
                queryParams.append((queryParams.length() == 0) ? "?" : "&");
                // The literal "lang=" matches SH_CAT_LANG, so inventory and browse requests use
                // the same language parameter name.
                queryParams.append("lang=").append(crewLang);
            }
            break;
        case REQUEST_CREW_CATALOG_ITEM:
            String sku = catalogFilterParcelable.getSku();
            String title = catalogFilterParcelable.getTitle();
            crewLang = catalogFilterParcelable.getLanguage();
            // The parameters are written in the order sku, title, lang. Only the title is
            // URL-encoded. Example: sku "123" and title "Tea set" give "?sku=123&title=Tea+set".
            if (!sku.isEmpty()) {
                queryParams.append((queryParams.length() == 0) ? "?" : "&");
                queryParams.append(CREW_CAT_INV_SKU).append(sku);
            }
            if (!title.isEmpty()) {
                queryParams.append((queryParams.length() == 0) ? "?" : "&");
                queryParams.append("title=").append(encodeParamInURL(title));
            }
            if (!crewLang.isEmpty()) {
                queryParams.append((queryParams.length() == 0) ? "?" : "&");
                queryParams.append("lang=").append(crewLang);
            }
            break;

        case REQUEST_EXTV_METADATA_STATION_STATUS:
        	extvMetadataRequestParcelable = (ExtvMetadataRequestParcelable)filterParcelable;
            if(extvMetadataRequestParcelable != null) {
                // The '?' is written for any non-null request. id follows only for non-negative
                // station ids, so stationId 5 gives "?id=5" and -1 gives just "?".
                queryParams = queryParams.append('?');
                int stationId = extvMetadataRequestParcelable.getStationId();
                if(stationId >= 0) {
                	queryParams.append(EXTV_METADATA_STATION_ID).append(stationId);
                }
            }
            break;
        case REQUEST_EXTV_METADATA_POSTER_IMAGE:
        	extvMetadataRequestParcelable = (ExtvMetadataRequestParcelable)filterParcelable;
            if(extvMetadataRequestParcelable != null) {
                int stationId = extvMetadataRequestParcelable.getStationId();
                String posterImageUrl = extvMetadataRequestParcelable.getImageUrl();
                Log.v(TAG, "Poster url: "+posterImageUrl);
                // getImageUrl must return a non-null string here. A non-empty URL becomes the full
                // poster request URL.
                if(!posterImageUrl.isEmpty()) {
                    queryParams.append(posterImageUrl);
                }
            }
            break;
        case REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE:
        	extvMetadataRequestParcelable = (ExtvMetadataRequestParcelable)filterParcelable;
            if(extvMetadataRequestParcelable != null) {
                int stationId = extvMetadataRequestParcelable.getStationId();
                String synopsisImageUrl = extvMetadataRequestParcelable.getImageUrl();
                // Like the poster case, a non-empty synopsis URL becomes the whole request URL.
                if(!synopsisImageUrl.isEmpty()) {
                    queryParams.append(synopsisImageUrl);
                }
            }
            break;

        default :
            /* Requests without filter criteria. */
            break;
        }

        String queryParamReturn;

        /* If in ground mode, append the ground mode query parameters */
        if(groundMode){
            switch (requestType){
            case REQUEST_CATEGORY_ROOT:
            case REQUEST_CATEGORY:
            case REQUEST_CATEGORY_MEDIA:
            case REQUEST_MEDIA_AGGREGATE:
            case REQUEST_MEDIA_METADATA:
            case REQUEST_MEDIA_SEARCH:
            case REQUEST_MEDIA_SEARCH_BY_FIELD:
                // appendGroundQueryParam appends to the same builder and returns its text, so the
                // ground parameters follow whatever was already built above.
                queryParamReturn = appendGroundQueryParam(queryParams, filterParcelable);
                break;
            default:
                queryParamReturn = queryParams.toString();
                break;
            }
        }else{
            queryParamReturn = queryParams.toString();
        }

        return queryParamReturn;
    }

    /**
     * Appends each non-empty ground-mode field with an '&' prefix in a fixed order: flight number,
     * origin, destination, travel date, tail number, aircraft type. Values are not URL-encoded.
     * filterParcelable must be a non-null MetadataFilterParcelable. Example: "?seat_class=economy"
     * plus flight "XY100" and origin "LAX" becomes
     * "?seat_class=economy&grd_flight_number=XY100&grd_origin=LAX".
     */
    private static String appendGroundQueryParam(StringBuilder queryParams, Parcelable filterParcelable){
        MetadataFilterParcelable metadataFilterParcelable = (MetadataFilterParcelable)filterParcelable;

        if(metadataFilterParcelable.getGrdFlightNumber() != null && !metadataFilterParcelable.getGrdFlightNumber().isEmpty()){
            queryParams.append('&');
            queryParams.append(MD_TAG_GRD_FLIGHT_NUMBER);
            queryParams.append(metadataFilterParcelable.getGrdFlightNumber());
        }

        if(metadataFilterParcelable.getGrdOrigin() != null && !metadataFilterParcelable.getGrdOrigin().isEmpty()){
            queryParams.append('&');
            queryParams.append(MD_TAG_GRD_ORIGIN);
            queryParams.append(metadataFilterParcelable.getGrdOrigin());
        }

        if(metadataFilterParcelable.getGrdDestination() != null && !metadataFilterParcelable.getGrdDestination().isEmpty()){
            queryParams.append('&');
            queryParams.append(MD_TAG_GRD_DESTINATION);
            queryParams.append(metadataFilterParcelable.getGrdDestination());
        }

        if(metadataFilterParcelable.getGrdTravelDate() != null && !metadataFilterParcelable.getGrdTravelDate().isEmpty()){
            queryParams.append('&');
            queryParams.append(MD_TAG_GRD_TRAVEL_DATE);
            queryParams.append(metadataFilterParcelable.getGrdTravelDate());
        }

        if(metadataFilterParcelable.getGrdTailNumber() != null && !metadataFilterParcelable.getGrdTailNumber().isEmpty()){
            queryParams.append('&');
            queryParams.append(MD_TAG_GRD_TAIL_NUMBER);
            queryParams.append(metadataFilterParcelable.getGrdTailNumber());
        }

        if(metadataFilterParcelable.getGrdAircraftType() != null && !metadataFilterParcelable.getGrdAircraftType().isEmpty()){
            queryParams.append('&');
            queryParams.append(MD_TAG_GRD_AIRCRAFT_TYPE);
            queryParams.append(metadataFilterParcelable.getGrdAircraftType());
        }

        return queryParams.toString();
    }

    /**
     * Applies application/x-www-form-urlencoded encoding with UTF-8 through URLEncoder: spaces
     * become '+' and reserved characters become %XX escapes. Example: "a&b c" becomes "a%26b+c".
     * If the charset lookup throws, the error is logged and the text is returned unencoded.
     */
    private static String encodeParamInURL(String text) {
        String encodedText = text;
        try {
            encodedText = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Error occured while genrating utf-8 encoding");
            e.printStackTrace();
        }
        return encodedText;
    }

    /**
     * Builds the form fields for requests that send a body, with one case per request type. Most
     * fields are left out when null or empty. Request types without a case, such as the
     * parental-control reads, get an empty map. The map is a HashMap, so field order is not
     * preserved. Several cases cast requestParcelable without a null check, so those types need a
     * parcelable of the matching class.
     */
    protected static Map<String,String> formPostParam (RequestType requestType, Parcelable requestParcelable) {
        String msgToDisplay = null, seatNumber = null, deviceName = null, authToken = null, passCode = null;
        String mode = null, usrName = null, usrPwd = null, sku = null;
        CrewSessionFilterParcelable sessionFilterParcelable = null;
        CatalogFilterParcelable catalogFilterParcelable = null;
        ComponentFilterParcelable componentFilterParcelable = null;
        AnalyticsFilterParcelable analyticsFilterParcelable = null;

        Map<String, String> postParams = new HashMap<>();
        switch(requestType) {
        case REQUEST_INITIATE_PAIRING:
            if(requestParcelable != null){
                seatNumber = ((SeatPairingRequestParcelable)requestParcelable).getSeatNumber();
                // Unlike the other pairing fields, the seat number is added whenever it is
                // non-null, even when empty.
                if (seatNumber != null) {
                    postParams.put(SP_TAG_SEAT_NUMBER, seatNumber);
                }

                deviceName = ((SeatPairingRequestParcelable)requestParcelable).getDeviceName();
                if(deviceName != null && !deviceName.isEmpty()) {
                    postParams.put(SP_TAG_DEVICE_NAME, deviceName);
                }

                msgToDisplay = ((SeatPairingRequestParcelable)requestParcelable).getMessageToDisplay();
                if(msgToDisplay != null && !msgToDisplay.isEmpty()) {
                    postParams.put(SP_TAG_DEVICE_MESSAGE, msgToDisplay);
                }

                List<String> pairCapabilities = ((SeatPairingRequestParcelable)requestParcelable).getPairingCapability();

                // Capabilities are joined with commas and no trailing comma, so ["a","b","c"]
                // becomes "a,b,c". A null or empty list omits the field.
                if(pairCapabilities != null && !pairCapabilities.isEmpty()) {
                    StringBuilder sb = new StringBuilder();

                    for(int i = 0; i < pairCapabilities.size(); i++) {
                        sb.append(pairCapabilities.get(i));
                        if(i != pairCapabilities.size() - 1) {
                            sb.append(',');
                        }
                    }
                    postParams.put(SP_TAG_CAPABILITIES, sb.toString());
                }
            }
            break;

        case REQUEST_INITIATE_PAIRING_WITH_PASSCODE:
            if(requestParcelable != null){
                seatNumber = ((SeatPairingRequestParcelable)requestParcelable).getSeatNumber();
                if (seatNumber != null && !seatNumber.isEmpty()) {
                    postParams.put(SP_TAG_SEAT_NUMBER, seatNumber);
                }
                passCode = ((SeatPairingRequestParcelable)requestParcelable).getPasscode();
                if(passCode != null && !passCode.isEmpty()) {
                    // Only the passcode is URL-encoded before it goes into the map. Seat number,
                    // device name and message are stored raw.
                    postParams.put(SP_TAG_PASSCODE, encodeParamInURL(passCode));
                }
                deviceName = ((SeatPairingRequestParcelable)requestParcelable).getDeviceName();
                if(deviceName != null && !deviceName.isEmpty()) {
                    postParams.put(SP_TAG_DEVICE_NAME, deviceName);
                }

                msgToDisplay = ((SeatPairingRequestParcelable)requestParcelable).getMessageToDisplay();
                if(msgToDisplay != null && !msgToDisplay.isEmpty()) {
                    postParams.put(SP_TAG_DEVICE_MESSAGE, msgToDisplay);
                }
            }
            break;

        case REQUEST_UNPAIR:
            // The auth_token key is always present: it holds the encoded token, or an empty string
            // when none is set.
            authToken = ((SeatPairingRequestParcelable)requestParcelable).getAuthToken();
            if(authToken != null && !authToken.isEmpty()) {
                postParams.put(SP_TAG_AUTH_TOKEN, encodeParamInURL(authToken));
            } else {
                postParams.put(SP_TAG_AUTH_TOKEN, "");
            }

            break;

        case REQUEST_PED_PAIR_STATUS:
            // The pair-status request always sends an empty auth_token, whatever parcelable is
            // passed.
            postParams.put(SP_TAG_AUTH_TOKEN, "");
            break;

        case REQUEST_SWITCH_PAIR_MODE:
            mode = ((SeatPairingRequestParcelable)requestParcelable).getPairMode();
            if(mode != null && !mode.isEmpty()) {
                postParams.put(SP_TAG_MODE, mode);
            }
            break;

        case REQUEST_MEDIA_CONTROL:
            SeatPairingRequestParcelable mediaControl = (SeatPairingRequestParcelable)requestParcelable;
            // This delegates to the two-argument overload. When either the message or the token is
            // null, that overload returns an empty map. The other remote-control types have no
            // case and also get an empty map.
            postParams = formPostParam(mediaControl.getMessageToDisplay(), mediaControl.getAuthToken());
            break;

        case REQUEST_PARENTAL_CONTROL_RESET_RATING:
            String crewpasscode = ((ParentalControlRequestParcelable)requestParcelable).getPasscode();
            if(crewpasscode != null && !crewpasscode.isEmpty()) {
                try {
                    // The crew passcode is sent only as the value returned by Utils.computeSHA256.
                    // If that throws NoSuchAlgorithmException, the field is left out and the map
                    // stays empty.
                    postParams.put(PC_TAG_CREW_PASSCODE, Utils.computeSHA256(crewpasscode));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
            break;

        case REQUEST_PARENTAL_CONTROL_SET_RATING:
            passCode = ((ParentalControlRequestParcelable)requestParcelable).getPasscode();
            String rating = ((ParentalControlRequestParcelable)requestParcelable).getParentalControlRating();
            // rating is defaulted to "" but is sent only together with a passcode. Without a
            // passcode the map comes back empty.
            if (rating == null)
                rating = "";
            if(passCode != null && !passCode.isEmpty()) {
                try {
                    postParams.put(PC_TAG_PASSCODE, Utils.computeSHA256(passCode));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                postParams.put(PC_TAG_RATING, rating);
            }
            break;

        case REQUEST_CREW_SESSION:
            sessionFilterParcelable = (CrewSessionFilterParcelable)requestParcelable;
            Log.v(TAG, sessionFilterParcelable.toString());
            if(sessionFilterParcelable != null){
                // The getters must return non-null strings, since isEmpty is called on them
                // directly. The user name is sent as-is and the password only as the result of
                // Utils.computeMD5.
                usrName = sessionFilterParcelable.getUserName();
                usrPwd = sessionFilterParcelable.getPassword();

                if(!usrName.isEmpty()) {
                    postParams.put(CREW_SESSION_USER_NAME, usrName);
                }

                if(!usrPwd.isEmpty()) {
                    try {
                        postParams.put(CREW_SESSION_PWD, Utils.computeMD5(usrPwd));
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
        case REQUEST_CREW_CATALOG_ITEM_COUNT_ADJUSTMENT:
            catalogFilterParcelable = (CatalogFilterParcelable)requestParcelable;
            if(catalogFilterParcelable != null){
                sku = catalogFilterParcelable.getSku();
                int adjustment = catalogFilterParcelable.getAdjustment();
                String crewLang = catalogFilterParcelable.getLanguage();

                if(!sku.isEmpty()){
                    postParams.put(CREW_CAT_INV_SKU, sku);
                }

                // Integer.MIN_VALUE marks an unset adjustment. Negative values are still sent, so
                // -3 goes out as "-3".
                if(adjustment != Integer.MIN_VALUE){
                    postParams.put(CREW_CAT_INV_ADJST, Integer.toString(adjustment));
                }

                if(!crewLang.isEmpty()){
                    postParams.put(SH_CAT_LANG, crewLang);
                }
                Log.v(TAG, "REQUEST_CREW_CATALOG_ITEM_COUNT_ADJUSTMENT" + postParams);
            }
            break;

        case REQUEST_COMPONENT_UPLOAD:
            componentFilterParcelable = (ComponentFilterParcelable)requestParcelable;
            if(componentFilterParcelable != null){
                // The "files" value can be null when the upload list is null or empty. HashMap
                // stores that null entry.
                postParams.put(COMPONENTS_TO_UPLOAD, getJsonArrayOfFileUploads(componentFilterParcelable.getFileUploads()));
            }
            break;

        case REQUEST_ANALYTICS:
            analyticsFilterParcelable = (AnalyticsFilterParcelable)requestParcelable;
            if(analyticsFilterParcelable != null){
                String type = analyticsFilterParcelable.getType();
                int time = analyticsFilterParcelable.getTime();
                String param1 = analyticsFilterParcelable.getPara1();
                String param2 = analyticsFilterParcelable.getPara2();

                if(type != null && !type.isEmpty()){
                    postParams.put(ANALYTICS_TAG_TYPE, type);
                }

                // A time of 0 counts as unset and is left out. Any other value is sent as its
                // decimal string.
                if(time != 0){
                    postParams.put(ANALYTICS_TAG_TIME, Integer.toString(time));
                }

                if(param1 != null && !param1.isEmpty()){
                    postParams.put(ANALYTICS_TAG_PARAM1, param1);
                }

                if(param2 != null && !param2.isEmpty()){
                    postParams.put(ANALYTICS_TAG_PARAM2, param2);
                }
            }
            break;
        default :
            break;
        }
        return postParams;
    }

    /**
     * Converts each FileUpload to a JSONObject through the FileUploadJson singleton, in list
     * order, and returns the JSON array text. A null or empty list returns null rather than "[]".
     */
    private static String getJsonArrayOfFileUploads(List<FileUpload> fileUploads) {
        String jsonArrayString = null;
        if(fileUploads != null && fileUploads.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (FileUpload file : fileUploads) {
                JSONObject fileJsonObj = FileUploadJson.getInstance().getFileUploadJson(file);
                jsonArray.put(fileJsonObj);
            }

            Log.v(TAG, "getJsonArrayOfFileUploads() " + jsonArray.toString());
            jsonArrayString = jsonArray.toString();
        }

        return jsonArrayString;
    }


    /**
     * Builds the body for the remote-control endpoint. When payload and token are both non-null,
     * it stores the URL-encoded token, the payload as-is, and the decimal CRC32 checksum that
     * Utils.computeCRC32Cksum computes over the unencoded payload. If either is null, the map is
     * empty.
     */
    protected static Map<String, String> formPostParam(String payload, String authToken) {
        Map<String, String> postParams = new HashMap<>();

        if(payload != null && authToken != null) {
            postParams.put(SP_TAG_AUTH_TOKEN, encodeParamInURL(authToken));
            postParams.put(SP_TAG_PAYLOAD, payload);
            postParams.put(SP_TAG_PAYLOAD_CKSUM, Long.toString(Utils.computeCRC32Cksum(payload)));
        }
        return postParams;
    }
}
