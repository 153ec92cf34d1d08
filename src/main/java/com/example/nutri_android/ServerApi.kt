/*
 * Talks to the app's HTTP server with JSON requests and turns the answers into the app's data
 * classes. Every request goes through call, which runs on the IO dispatcher and turns every
 * failure into null. The public functions build a body with json and give call a parser. Those
 * that only need to know about success pass an empty lambda, so a non-null Unit means a 2xx
 * answer. fetchProfile and sendQuestion write straight into Compose states, so they must be given
 * the states the screen reads.
 */
package com.example.nutri_android

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/** The server address, read on each use; runs and tests set the system property "nutri.baseUrl". */
val BASE_URL: String get() = System.getProperty("nutri.baseUrl", "http://10.0.2.2:8080")

/** One request on the IO dispatcher; the parsed 2xx answer, or null on any failure. */
private suspend fun <T> call(
    method: String, path: String, token: String?, body: ByteArray? = null,
    type: String = "application/json", parse: (String) -> T
): T? = withContext(Dispatchers.IO) {
    try {
        // Any exception, including one thrown by parse on a malformed body, lands in the catch
        // below, so callers see null rather than an error.
        val c = URL(BASE_URL + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        // A null token sends no Authorization header, as the sign-in calls do.
        if (token != null) c.setRequestProperty("Authorization", "Bearer $token")
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", type)
            c.outputStream.use { it.write(body) }
        }
        // A 404 or 500 answer gives null without its body being read.
        if (c.responseCode in 200..299) parse(c.inputStream.bufferedReader().use { it.readText() }) else null
    } catch (e: Exception) {
        null
    }
}

/**
 * A null value is put as JSONObject.NULL, so the key is still sent, with a JSON null. json() with
 * no pairs gives "{}".
 */
private fun json(vararg p: Pair<String, Any?>) =
    JSONObject().apply { p.forEach { put(it.first, it.second ?: JSONObject.NULL) } }.toString().toByteArray()

/**
 * A missing or null array gives an empty list; an element that is not an object throws.
 */
private fun <T> JSONArray?.map(f: (JSONObject) -> T) = if (this == null) emptyList() else List(length()) { f(getJSONObject(it)) }

/**
 * isNull is true both for an absent key and for a JSON null, so either case gives null.
 */
private fun JSONObject.str(k: String) = if (isNull(k)) null else getString(k)
private fun JSONObject.num(k: String) = if (isNull(k)) null else getDouble(k)

/**
 * id is required: without it getInt throws and call returns null. The other fields fall back to 0
 * or an empty string.
 */
private fun parseLog(s: String) = JSONObject(s).run {
    DailyLog(getInt("id"), optString("date"), optInt("calories"), optInt("protein"), optInt("carbs"), optInt("fat"),
        optInt("waterIntake"), optJSONArray("meals").map { m ->
            MealDetail(m.optString("name"), m.optInt("calories"), m.optInt("protein"), m.optInt("carbs"), m.optInt("fat"),
                m.optJSONArray("foodItems").map { FoodItem(it.optString("name"), it.optString("calories")) })
        })
}

/**
 * Every key of macros becomes a map entry; a value that is not a number becomes NaN through
 * optDouble.
 */
private fun parseAi(s: String) = JSONObject(s).run {
    val m = optJSONObject("macros")
    AiResponse(optString("header"), optString("mainAnalysis"),
        m?.keys()?.asSequence()?.associateWith { m.optDouble(it) } ?: emptyMap(),
        optJSONArray("mealDetails").map {
            MealCritique(it.optString("name"), it.optDouble("calories", 0.0), it.optString("status"), it.optString("advice"),
                it.optString("whatToEatNow"), it.optString("kbju"), it.optString("mealTime"), it.optString("benefit"))
        },
        optString("activityTitle"), optString("activityAdvice"), optString("motivationalQuote"), optString("footer"))
}

suspend fun sendCodeApi(email: String): Boolean =
    call("POST", "/auth/send-code", null, json("email" to email)) { } != null

suspend fun verifyCodeApi(email: String, code: String): String? =
    call("POST", "/auth/verify", null, json("email" to email, "code" to code)) { JSONObject(it).getString("token") }

/**
 * Any failure gives 0.
 */
suspend fun getTodayLogIdApi(token: String): Int = call("GET", "/logs/today", token) { JSONObject(it).getInt("id") } ?: 0

suspend fun createTodayLogApi(token: String): Int =
    call("POST", "/logs/today", token, json()) { JSONObject(it).getInt("id") } ?: 0

suspend fun getTodayLogApi(token: String): DailyLog? = call("GET", "/logs/today", token, parse = ::parseLog)

suspend fun getLogApi(token: String, logId: Int): DailyLog? = call("GET", "/logs/$logId", token, parse = ::parseLog)

suspend fun addMealApi(token: String, logId: Int, meal: Meal): Boolean = call("POST", "/logs/$logId/meals", token,
    json("name" to meal.name, "calories" to meal.calories, "protein" to meal.protein, "carbs" to meal.carbs, "fat" to meal.fat)
) { } != null

/** Loads the profile in scope; on failure the profile is left as it was. */
fun fetchProfile(scope: CoroutineScope, token: String, isLoading: MutableState<Boolean>, profile: MutableState<UserProfile?>) {
    scope.launch {
        isLoading.value = true
        call("GET", "/profile", token) {
            JSONObject(it).run {
                // Height and age are read as numbers and then truncated, so 175.9 becomes 175.
                UserProfile(str("name"), optString("email"), str("phoneNumber"), num("weight"), num("height")?.toInt(),
                    num("age")?.toInt(), str("expireDate"))
            }
        }?.let { profile.value = it }
        // Reset after success and failure alike.
        isLoading.value = false
    }
}

/**
 * Email and expireDate are not sent.
 */
suspend fun updateUserProfileApi(token: String, profile: UserProfile): Boolean = call("PUT", "/profile", token,
    json("name" to profile.name, "phoneNumber" to profile.phoneNumber, "weight" to profile.weight,
        "height" to profile.height, "age" to profile.age)
) { } != null

/** Clears the last answer while loading; on failure only the loading flag is reset. */
suspend fun sendQuestion(token: String, question: String, state: MutableState<AiChatState>) {
    // Each write copies the current state.value, so changes made to other fields in the meantime
    // are kept.
    state.value = state.value.copy(isLoading = true, response = null)
    val r = call("POST", "/ai/ask", token, json("question" to question), parse = ::parseAi)
    state.value = if (r != null) state.value.copy(response = r, isLoading = false) else state.value.copy(isLoading = false)
}

suspend fun sendReceiptApi(token: String, bytes: ByteArray): Boolean =
    call("POST", "/subscription/receipt", token, bytes, "application/octet-stream") { } != null
