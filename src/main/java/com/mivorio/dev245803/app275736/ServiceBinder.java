package com.mivorio.dev245803.app275736;

import android.app.Service;
import android.os.Binder;

//Local binder that hands the bound service itself to the client
public class ServiceBinder extends Binder {

    private final Service service;

    public ServiceBinder(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }
}
