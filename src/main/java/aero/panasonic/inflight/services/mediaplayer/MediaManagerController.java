package aero.panasonic.inflight.services.mediaplayer;

/**
 * Media manager session of one player: builds the requests for media location look-up,
 * bandwidth allocation and PPV, queues them through MediaManagerClient and reports the results
 * to an IMediaManagerEventListener.
 */
class MediaManagerController {

    private static final String TAG = MediaManagerController.class.getSimpleName();

    // TODO(P6)
}
