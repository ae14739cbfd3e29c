package com.norneVio;

/**
 * Settings of an ad source, handed to BaseADAgent.loadAdSource. The agents read nothing from it.
 */
public class ADSourceParam {
}
