package aero.panasonic.inflight.services.mediaplayer;

/**
 * One playlist entry as resolved by the media manager: the media URI, its playable location,
 * its sub-items and its sound track and subtitle choices.
 */
class MediaItem {

    String getMediaUri() {
        // TODO(P6)
        return null;
    }

    int getCurrentSubItemIndex() {
        // TODO(P6)
        return 0;
    }
}
