// Stand-in for the game controller device's service: it keeps the dpad mode that it was given.
package com.brisato.lib.controller;

public class ControllerService {

	public static final int DPAD_MODE_NONE = -1;

	private final DpadService dpadService = new DpadService();

	public DpadService getDpadService() {
		return dpadService;
	}

	public static class DpadService {

		private int mode = DPAD_MODE_NONE;

		public void startDpadMode(int mode) {
			this.mode = mode;
		}

		public int getDpadMode() {
			return mode;
		}
	}
}
