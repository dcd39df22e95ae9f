package lib.common.api.payments

import kotlinx.coroutines.flow.Flow

interface PaymentsService {
    /** Whether a verified purchase is cached, again on every change of the cache. */
    fun observePurchased(): Flow<Boolean>
}
