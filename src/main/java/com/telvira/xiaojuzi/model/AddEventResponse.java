package com.telvira.xiaojuzi.model;

/**
 * Reply to adding or updating a personal calendar event: the same status reply (success, msg)
 * as deleting one.
 */
public class AddEventResponse extends APIServiceResponse {
}
