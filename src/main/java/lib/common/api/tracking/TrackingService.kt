/*
 * Tracking service that CoreModule exposes as coreServices; it declares no methods.
 */
package lib.common.api.tracking

interface TrackingService
