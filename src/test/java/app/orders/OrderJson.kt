/*
 * Builds JSON strings for orders and their list and detail envelopes, so that tests can answer
 * order endpoints with a few overrides. order gives one order object, list wraps any number of
 * them in a paged result, and detail wraps one. The provider object is pasted into every order's
 * service.
 */
package app.orders

/** Server JSON of orders, in the models' Gson names. */
object OrderJson {
    const val provider = """{"id":"p1","title":"Clinic One","currency":{"short_title":"RUB","code":"RUB"},
        "contractServiceAgreement":{"cloudpayments_public_id":"pk_live","cloudpayments_public_id_test":"pk_test"}}"""

    /**
     * extra is pasted raw before the last closing brace, so it must start with a comma, as in
     * ,"history":[...].
     */
    fun order(
        id: String = "7", status: String = "NEW", title: String = "Home visit", actions: String = "[]",
        paid: Boolean = false, extra: String = ""
    ) = """{"id":"$id","title":"$title","code":"A-$id","created_at":1600000000,
        "service":{"id":"s1","title":"$title","is_group":false,"organization":$provider},
        "executor":{"id":"o1","title":"Clinic One"},
        "executorUser":{"id":"20","first_name":"Ann","last_name":"Lee","phone_number":"79001234567"},
        "fieldsData":[],"status":{"code":"$status","title":"Status $status"},
        "sum_total":1500.0,"sum":1500.0,"payed":$paid,"test":false,"delivery":false,"sum_payed":0.0,
        "state":{"actions":$actions},
        "snippet":{"data":{"title":"$title","tags":["urgent"],"profile":false,"description":"Visit of $title","attributes":[]}}$extra}"""

    /**
     * totalCount is the number of orders given; perPage is always 20.
     */
    fun list(vararg orders: String, pageCount: Int = 1, page: Int = 1) =
        """{"status":200,"result":{"items":[${orders.joinToString(",")}],
        "_meta":{"pageCount":$pageCount,"totalCount":${orders.size},"currentPage":$page,"perPage":20}}}"""

    fun detail(order: String) = """{"status":200,"result":$order}"""
}
