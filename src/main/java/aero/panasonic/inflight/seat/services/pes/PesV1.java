/*
 * Defines seat control types (volume, brightness, attendant call, reading light, window dim and
 * shade) and accessors for them, but every setter here discards its argument, every getter returns
 * a fixed 0, false or null, and the listener setter stores nothing.
 */
package aero.panasonic.inflight.seat.services.pes;

import java.util.List;

class PesV1 {
	public enum PesType {
		PES_VOLUME,
		PES_BRIGHTNESS,
		PES_ATTENDANT_CALL,
		PES_READING_LIGHT,
		PES_WINDOW_DIM,
		PES_WINDOW_SHADE;
		
		/**
		 * The id is the declaration position, so reordering or inserting constants changes every
		 * later id.
		 */
		public int getPesTypeId(){
			return ordinal();
		}
		
		/**
		 * For example, 2 maps to PES_ATTENDANT_CALL; an id outside 0 to 5 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public static PesType getPesTypeById(int ordinal){
			return PesType.values()[ordinal];
		}
	}
	
	public interface PesValueChangedListener{
		public void onPesValueChanged(PesType type);
	}

	/**
	 * Setter
	 */
	public void setVolume(int volume) {}

	/**
	 * Getter
	 */
	public int getVolume() {
		
		return 0;
	}

	/**
	 * Setter
	 */
	public void setBrightness(int brightness) {}

	/**
	 * Getter
	 */
	public int getBrightness() {
		return 0;
	}

	public void setAttendantCall(boolean attendantCall) {}

	/**
	 * Getter
	 */
	public boolean getAttendantCall() {

		return false;
	}

	/**
	 * Setter
	 */
	public void setReadingLight(List<Integer> readingLight) {}

	/**
	 * Getter
	 */
	public List<Integer> getReadingLight() {
		// Callers get null here, not an empty list.
		return null;
	}

	
	/**
	 * Setter
	 */
	public void setWindowDimlevel(int windowDimlevel) {}

	/** Getter
	 */
	public int getWindowDimlevel(){
		return 0;
	}
	
	/**
	 * Setter
	 */
	public void setWindowShadelevel(int windowShadelevel) {}

	/** Getter
	 */
	public int getWindowShadeLevel(){
		return 0;
	}

	public void setPesValueChangedListener(PesValueChangedListener  listener) {}

}
