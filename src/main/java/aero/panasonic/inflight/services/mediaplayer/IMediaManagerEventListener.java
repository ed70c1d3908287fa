/*
 * Callbacks a media manager client receives: coded errors and warnings with details, load and
 * lookup results, and deallocation or reallocation completion.
 */
package aero.panasonic.inflight.services.mediaplayer;

import java.util.ArrayList;

interface IMediaManagerEventListener {
	
	public void OnMediaManagerError(int error, String type, ArrayList<String> details);
	public void OnMediaManagerWarning(int warning, String type, ArrayList<String> details);
	
	public void OnLoadComplete(ArrayList<MediaItem> mediaAttributes);
	public void OnLookUpComplete(ArrayList<MediaItem> mediaAttributes);
	public void OnDeallocationComplete();
	public void OnReallocationComplete();
}
