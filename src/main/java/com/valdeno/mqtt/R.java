package com.valdeno.mqtt;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
}
