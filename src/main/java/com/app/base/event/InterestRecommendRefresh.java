/*
 * Empty class; creating one conveys nothing beyond its type.
 */
package com.app.base.event;

public class InterestRecommendRefresh {
}
