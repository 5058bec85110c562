package com.valretix.core.strategy;

/**
 * A native ad request; it carries nothing yet.
 */
public class AdRequest {
}
