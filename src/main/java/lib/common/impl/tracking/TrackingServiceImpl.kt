/*
 * TrackingService implementation built from the screen's activity; it has no body.
 */
package lib.common.impl.tracking

import lib.common.api.tracking.TrackingService
import lib.common.core.main.CoreMainActivity

class TrackingServiceImpl(activity: CoreMainActivity) : TrackingService
