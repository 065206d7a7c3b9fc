/*
 * Runnable that, when run, makes its ImageFrameView report its border to the listener.
 */
package com.valvaria.iticket.view;

class BorderNotifier implements Runnable {
	final ImageFrameView imageView;

	BorderNotifier(ImageFrameView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void run() {
		imageView.notifyBorderChanged();

	}

}
