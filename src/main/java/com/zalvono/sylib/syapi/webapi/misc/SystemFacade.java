package com.zalvono.sylib.syapi.webapi.misc;

/**
 * System information a request needs, behind an interface so tests can fake it.
 */
public interface SystemFacade {
    /**
     * The device model name, as Build.MODEL gives it.
     */
    String model();
}
