// Stand-in for the game controller device's key event.
package com.brisato.lib.controller;

public class ControllerKeyEvent {

	private final int keyCode;

	public ControllerKeyEvent(int keyCode) {
		this.keyCode = keyCode;
	}

	public int getKeyCode() {
		return keyCode;
	}
}
