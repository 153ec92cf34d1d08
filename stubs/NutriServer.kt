// Stands in for the app's backend server, which cannot be had here; the AI model answer and the billing are plain stand-ins.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONObject.NULL
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.time.LocalDate
import java.time.LocalTime
import java.util.UUID

/** In-memory server: one user per email, a random token per sign-in, answers computed from what was sent. */
class NutriServer(private val port: Int, private val log: (String) -> Unit = ::println) {
    private val rnd = SecureRandom()
    private val codes = HashMap<String, String>()
    private val tokens = HashMap<String, String>()
    private val users = HashMap<String, JSONObject>()
    private val logs = ArrayList<Pair<String, JSONObject>>() // owner email to log; id = index + 1
    private val pending = ArrayList<ByteArray>()
    private var server: HttpServer? = null

    val receipts: List<ByteArray> get() = synchronized(this) { pending.toList() }

    fun start(): Int {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { ex ->
            val (code, out) = try {
                synchronized(this) { handle(ex) }
            } catch (e: Exception) {
                400 to err("bad request")
            }
            val bytes = out.toString().toByteArray()
            ex.responseHeaders.add("Content-Type", if (out is String) "text/html; charset=utf-8" else "application/json")
            ex.sendResponseHeaders(code, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        s.start()
        server = s
        return s.address.port
    }

    fun stop() {
        server?.stop(0)
    }

    private val fields = listOf("name", "phoneNumber", "weight", "height", "age")

    private fun err(m: String) = JSONObject().put("error", m)

    private fun handle(ex: HttpExchange): Pair<Int, Any> {
        val m = ex.requestMethod
        val p = ex.requestURI.path
        val raw = ex.requestBody.readBytes()
        val body by lazy { JSONObject(String(raw)) }
        when ("$m $p") {
            "POST /auth/send-code" -> {
                val e = body.optString("email")
                if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(e)) return 400 to err("bad email")
                val c = "%06d".format(rnd.nextInt(1_000_000))
                codes[e] = c
                log("code for $e: $c")
                return 200 to JSONObject().put("sent", true)
            }
            "POST /auth/verify" -> {
                val e = body.optString("email")
                if (codes[e] == null || codes[e] != body.optString("code")) return 401 to err("wrong code")
                val t = UUID.randomUUID().toString()
                tokens[t] = e
                users.getOrPut(e) { JSONObject().apply { fields.forEach { put(it, NULL) } }.put("email", e).put("expireDate", "") }
                return 200 to JSONObject().put("token", t)
            }
            "GET /pay" -> return 200 to "<html><body><h1>To'lov</h1><p>Bu yerda to'lov qabul qilinmaydi: " +
                "bu faqat namunaviy sahifa.</p></body></html>"
        }
        val email = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { tokens[it] }
            ?: return 401 to err("unauthorized")
        val user = users.getValue(email)
        val date = LocalDate.now().toString()
        val today = logs.lastOrNull { it.first == email && it.second.getString("date") == date }?.second
        val keys = listOf("calories", "protein", "carbs", "fat")
        when ("$m $p") {
            "GET /profile" -> return 200 to user
            "PUT /profile" -> {
                val v = fields.associateWith { k ->
                    if (body.isNull(k)) NULL else when (k) {
                        "weight" -> body.getDouble(k)
                        "height", "age" -> body.getInt(k)
                        else -> body.getString(k)
                    }
                }
                v.forEach { (k, x) -> user.put(k, x) }
                return 200 to user
            }
            "GET /logs/today" -> return if (today == null) 404 to err("no log today") else 200 to today
            "POST /logs/today" -> return 200 to (today ?: JSONObject().put("id", logs.size + 1).put("date", date)
                .apply { keys.forEach { put(it, 0) } }.put("waterIntake", 0).put("meals", JSONArray())
                .also { logs += email to it })
            "POST /ai/ask" -> return 200 to ask(body.getString("question"), today)
            "POST /subscription/receipt" -> {
                if (raw.isEmpty()) return 400 to err("empty receipt")
                pending += raw
                return 200 to JSONObject().put("status", "pending")
            }
        }
        val r = Regex("/logs/(\\d+)(/meals)?").matchEntire(p) ?: return 404 to err("not found")
        val lg = logs.getOrNull(r.groupValues[1].toInt() - 1)?.takeIf { it.first == email }?.second
            ?: return 404 to err("no such log")
        if (m == "GET" && r.groupValues[2].isEmpty()) return 200 to lg
        if (m != "POST" || r.groupValues[2].isEmpty()) return 404 to err("not found")
        val name = body.getString("name")
        val add = keys.associateWith { body.getInt(it) }
        val h = LocalTime.now().hour
        val mealName = if (h < 11) "Nonushta" else if (h < 16) "Tushlik" else "Kechki ovqat"
        val meals = lg.getJSONArray("meals")
        val meal = (0 until meals.length()).map { meals.getJSONObject(it) }.find { it.getString("name") == mealName }
            ?: JSONObject().put("name", mealName).apply { keys.forEach { put(it, 0) } }.put("foodItems", JSONArray())
                .also { meals.put(it) }
        for (o in listOf(lg, meal)) add.forEach { (k, x) -> o.put(k, o.getInt(k) + x) }
        meal.getJSONArray("foodItems").put(JSONObject().put("name", name).put("calories", add.getValue("calories").toString()))
        return 200 to lg
    }

    /** The AI model stand-in: figures from today's log, or zeros when there is none. */
    private fun ask(q: String, log: JSONObject?): JSONObject {
        fun n(o: JSONObject?, k: String) = o?.optInt(k) ?: 0
        val cal = n(log, "calories")
        val meals = log?.getJSONArray("meals") ?: JSONArray()
        val details = JSONArray()
        for (i in 0 until meals.length()) {
            val ml = meals.getJSONObject(i)
            val c = n(ml, "calories")
            val much = c > 800
            val foods = ml.getJSONArray("foodItems")
            details.put(JSONObject().put("name", ml.getString("name")).put("calories", c)
                .put("status", if (much) "Ko'p" else "Me'yorda")
                .put("advice", if (much) "Keyingi ovqatda kamroq va yengilroq yeng." else "Shu tarzda davom eting.")
                .put("whatToEatNow", (0 until foods.length()).joinToString(", ") { foods.getJSONObject(it).getString("name") })
                .put("kbju", "K: $c, B: ${n(ml, "protein")}, Y: ${n(ml, "fat")}, U: ${n(ml, "carbs")}")
                .put("mealTime", mapOf("Nonushta" to "07:00-09:00", "Tushlik" to "12:00-14:00")[ml.getString("name")] ?: "18:00-20:00")
                .put("benefit", if (n(ml, "protein") > 0) "${n(ml, "protein")} g oqsil mushaklarni tiklaydi." else ""))
        }
        return JSONObject().put("header", "NutriAI: $q")
            .put("mainAnalysis", "Bugun $cal kkal iste'mol qildingiz: oqsil ${n(log, "protein")} g, " +
                "uglevod ${n(log, "carbs")} g, yog' ${n(log, "fat")} g.")
            .put("macros", JSONObject().put("Kaloriya", cal).put("Oqsil", n(log, "protein"))
                .put("Uglevod", n(log, "carbs")).put("Yog'", n(log, "fat")))
            .put("mealDetails", details)
            .put("activityTitle", "FAOLLIK")
            .put("activityAdvice", "Bugun kamida ${maxOf(5000, cal * 5)} qadam yuring.")
            .put("motivationalQuote", "Har bir sog'lom tanlov sizni maqsadingizga yaqinlashtiradi.")
            .put("footer", "Bu javob bugungi yozuvlaringizdan hisoblangan.")
    }
}
