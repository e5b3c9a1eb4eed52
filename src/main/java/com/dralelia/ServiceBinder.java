package com.dralelia;

import android.os.Binder;

/**
 * Binder of the save service; binding keeps the service tied to the editor's connection.
 */
public class ServiceBinder extends Binder {
	final SaveImageService service;

	public ServiceBinder(SaveImageService service) {
		this.service = service;
	}
}
