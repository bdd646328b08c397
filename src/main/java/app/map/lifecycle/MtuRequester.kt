package app.map.lifecycle

internal class MtuRequester(
    private val scope: y9.e1_2,
) {
    suspend operator fun invoke() {
        val requestState = scope.a.f
        // The request is logged only at the Events or Data level.
        if (
            requestState.a.b == aa.i_2.c_2.Events ||
            requestState.a.b == aa.i_2.c_2.Data
        ) {
            val request = ServiceProvider.createBuilder("requestMtu", "<set-?>")
            request.a = "requestMtu"
            // The logged 240 must match the value passed to gatt.a below.
            request.b(240, "mtu")
            requestState.a.a.a(
                requestState.b,
                request.a(requestState.a, requestState.c),
            )
        }
        // With no gatt present, this throws with a description of scope.a.
        val gatt = scope.a.o
            ?: throw y9.h0_2(scope.a.toString())
        gatt.a(240)
    }
}
