/*
 * Carries one account's seed, counter, type, digit and stepSize, and converts them to and from an
 * org.json JSONObject. getJSONObject writes all six fields under keys spelled like the property
 * names. createOtpData reads those same keys back, so a round trip yields an equal OtpData.
 */
package it.aruba.pec.mobile.activity.auth2fa.model

import org.json.JSONObject

data class OtpData(
    val accountName: String,
    val seed: String,
    val counter: Int,
    val type: String,
    val digit: Int,
    val stepSize: Int
) {
    /**
     * Builds a new JSONObject on every call, so changing the result never changes this OtpData.
     */
    fun getJSONObject() : JSONObject{
        val jsonObject = JSONObject()

        jsonObject.put("accountName", this.accountName)
        jsonObject.put("seed", this.seed)
        jsonObject.put("counter", this.counter)
        jsonObject.put("type", this.type)
        jsonObject.put("digit", this.digit)
        jsonObject.put("stepSize", this.stepSize)

        return jsonObject
    }

    companion object{

        /**
         * Every key must be present. getString and getInt throw JSONException on a missing key or
         * an unconvertible value: a counter of "5" becomes 5, while "abc" throws.
         */
        fun createOtpData(jo: JSONObject): OtpData {
            val accountName = jo.getString("accountName")
            val seed = jo.getString("seed")
            val counter = jo.getInt("counter")
            val type = jo.getString("type")
            val digit = jo.getInt("digit")
            val stepSize = jo.getInt("stepSize")

            return OtpData(
                accountName = accountName,
                seed = seed,
                counter = counter,
                type = type,
                digit = digit,
                stepSize = stepSize
            )
        }
    }
}
