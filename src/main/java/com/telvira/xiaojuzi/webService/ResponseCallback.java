package com.telvira.xiaojuzi.webService;

/*interface class for handling api requests*/
public interface ResponseCallback {

    /**
     * Neither callback carries data or error detail, so results must reach the caller some other
     * way.
     */
    public void successResponse();
    public void failureResponse();

}
