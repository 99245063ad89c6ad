package com.calsalio.basic.base;

/**
 * Marker of the model side of the MVP contracts.
 */
public interface BaseModel {
}
