/*
 * Stand-in for the app's HTTP backend at Net.URL_BASE, which can't be had here: a small working
 * replacement on the JDK's HTTP server that serves every call of net/ApiService.kt and
 * Content/muscle.jpg from an in-memory store, seeded from seed.json. Each reply is computed from
 * what was stored or sent. It binds 127.0.0.1 only.
 */
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.mimenix.entity.ApiResponse
import com.mimenix.entity.ApiToken
import com.mimenix.entity.BodyFat
import com.mimenix.entity.Department
import com.mimenix.entity.Periodic
import com.mimenix.entity.PeriodicTest
import com.mimenix.entity.PointNames
import com.mimenix.entity.SportMan
import com.mimenix.entity.SubjectTest
import com.mimenix.entity.Train
import com.mimenix.entity.Train4jl
import com.mimenix.entity.TrainAll
import com.mimenix.entity.TrainName
import com.mimenix.entity.TrainResult
import com.mimenix.entity.UserInfo
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.util.UUID

class Backend(port: Int = 0) {
    private class User(
        var Id: String, var UserName: String, var Password: String, var RoleName: String, var FullName: String,
        var Sex: String, var Birthday: String, var SportGrade: Int, var TrainId: String, var DepartmentId: String,
        var Start4Training: Int, var Picture: String
    )

    private class Refused(val code: Int, message: String, val errors: Map<String, String>? = null) : Exception(message)

    private class NotFound : Exception()

    private class Request(val path: String, val params: Map<String, String>, val body: ByteArray, val contentType: String, val token: String?)

    private val gson = Gson()
    private val seed = javaClass.getResourceAsStream("/seed.json")!!.reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }
    private val departments: List<Department> = list(seed["departments"].toString())
    private val trains: List<Train> = list(seed["trains"].toString())
    private val positions: List<String> = list(seed["positions"].toString())
    private val muscles: List<String> = list(seed["muscles"].toString())
    private val users: MutableList<User> = list<User>(seed["users"].toString()).toMutableList()
    private val tokens = mutableMapOf<String, String>()
    private val trainNames: MutableList<Train4jl> = seed["trainNames"].asJsonArray.map {
        val test = it.asJsonObject
        Train4jl(test["TrainId"].asString, test["Position"].asString, test["Name"].asString, false)
    }.toMutableList()
    private val chosenTrains = mutableMapOf<String, MutableList<String>>()
    private val results = mutableListOf<Pair<String, TrainResult>>()
    private val subjectives = mutableListOf<Pair<String, SubjectTest>>()
    private val points = mutableMapOf<String, List<Int>>()
    private val bodyFats = mutableMapOf<String, List<BodyFat>>()
    private val periodicTests = mutableMapOf<String, List<PeriodicTest>>()
    private val files = mutableMapOf<String, ByteArray>()
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    init {
        users.forEachIndexed { index, user -> user.Id = (index + 1).toString() }
        fun userId(name: String) = users.first { it.UserName == name }.Id
        seed["chosenTrains"].asJsonObject.entrySet().forEach { (name, ids) -> chosenTrains[userId(name)] = list<String>(ids.toString()).toMutableList() }
        seed["bodyFat"].asJsonObject.entrySet().forEach { (name, rows) -> bodyFats[userId(name)] = measurements(rows.toString()) }
        seed["periodicTests"].asJsonObject.entrySet().forEach { (name, rows) -> periodicTests[userId(name)] = measurements(rows.toString()) }
        files["Content/muscle.jpg"] = javaClass.getResourceAsStream("/muscle.jpg")!!.use { it.readBytes() }
        server.createContext("/") { exchange -> synchronized(this) { exchange(exchange) } }
    }

    val port: Int
        get() = server.address.port

    fun start(): Backend = apply { server.start() }

    fun stop() = server.stop(0)

    private inline fun <reified T> list(json: String): List<T> = gson.fromJson(json, object : TypeToken<List<T>>() {}.type)

    /**
     * Seed rows give DaysAgo, so the measurements stay within the recent ranges the app asks for.
     */
    private inline fun <reified T> measurements(json: String): List<T> = list<JsonObject>(json).map {
        it.addProperty("Testdate", LocalDate.now().minusDays(it["DaysAgo"].asLong).toString())
        gson.fromJson(it, T::class.java)
    }

    private fun exchange(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        val contentType = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val body = exchange.requestBody.readBytes()
        val params = decode(exchange.requestURI.rawQuery) +
            if (contentType.startsWith("application/x-www-form-urlencoded")) decode(String(body, Charsets.UTF_8)) else emptyMap()
        files[path]?.let { return send(exchange, it, "image/jpeg") }
        val token = exchange.requestHeaders.getFirst("Authorization")?.substringAfterLast(' ')
        val request = Request(path, params, body, contentType, token)
        val reply = try {
            ApiResponse(0, "", null, handle(request))
        } catch (e: Refused) {
            ApiResponse(e.code, e.message ?: "", e.errors, null)
        } catch (e: NumberFormatException) {
            ApiResponse(1, "参数格式错误", null, null)
        } catch (e: NotFound) {
            return exchange.sendResponseHeaders(404, -1).also { exchange.close() }
        }
        send(exchange, gson.toJson(reply).toByteArray(Charsets.UTF_8), "application/json; charset=utf-8")
    }

    private fun send(exchange: HttpExchange, bytes: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun decode(text: String?): Map<String, String> = text.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    private fun handle(request: Request): Any? {
        val p = request.params
        when (request.path) {
            "API/Account/GetAllDepartment" -> return departments
            "API/Account/GetAllTrain" -> return trains
            "API/Account/UserNameExists" -> return users.any { it.UserName == p["userName"] }
            "API/Account/Register" -> return register(p)
            "API/Account/Login" -> {
                val user = users.firstOrNull { it.UserName == p["UserName"] && it.Password == p["Password"] }
                    ?: throw Refused(1, "账号或密码错误")
                return signIn(user)
            }
        }
        val user = users.firstOrNull { it.Id == tokens[request.token] } ?: throw Refused(401, "请重新登录")
        return when (request.path) {
            "API/Account/Logout" -> tokens.remove(request.token) != null
            "API/Account/ChangePassword" -> {
                if (p["CurrentPassword"] != user.Password) throw Refused(1, "当前密码错误")
                user.Password = password(p)
                true
            }
            "API/Account/GetMySportsman" -> athletesOf(user).map { SportMan(it.Id, it.FullName, it.Picture) }
            "API/User/GetUserInfo" -> UserInfo(
                user.FullName, user.Sex, user.Birthday, user.SportGrade, user.TrainId, names(trains.associate { it.Id to it.Name }, user.TrainId),
                user.DepartmentId, names(departments.associate { it.Id to it.Name }, user.DepartmentId), user.Start4Training,
                LocalDate.now().year - user.Start4Training
            )
            "API/User/SaveUserInfo" -> true.also { setInfo(user, info(p)) }
            "API/User/SetUserHead" -> setUserHead(user, request)
            "API/Test/SaveUserSubjective" -> saveUserSubjective(user, p)
            "API/Test/SaveAfterTraining" -> updateRecord(user, p["Id"]) {
                val special = int(p, "SpecialMinute")
                val fitness = int(p, "FitnessMinute")
                val match = int(p, "MatchMinute")
                val fatigue = int(p, "Fatigue")
                it.copy(SpecialMinute = special, FitnessMinute = fitness, MatchMinute = match, Fatigue = fatigue,
                    TrainIntensity = fatigue * (special + fitness + match))
            }
            "API/Test/SaveEvaluate" -> updateRecord(user, p["id"]) { it.copy(Evaluate = p["evaluate"] ?: "") }
            "API/Test/SaveDoctorRecord" -> updateRecord(user, p["id"]) { it.copy(DoctorRecord = p["record"] ?: "") }
            "API/Test/GetUserSubjective" -> target(user, p["userid"]).let { target ->
                subjectives.firstOrNull { it.first == target.Id && it.second.DateSign == p["day"] }?.second?.let(::reply)
            }
            "API/Test/GetPaintNames" -> points[p["id"]].orEmpty().filter { it in 1..muscles.size }.map { PointNames(muscles[it - 1]) }
            "API/Test/GetAllUserSubjective" -> target(user, p["sportuserid"]).let { target ->
                val pageSize = p["pagesize"]?.toInt() ?: Int.MAX_VALUE
                val pageIndex = p["pageindex"]?.toInt() ?: 1
                subjectives.filter { it.first == target.Id && inRange(it.second.DateSign, p) }.map { reply(it.second) }
                    .sortedBy { it.DateSign }.drop((pageIndex - 1) * pageSize).take(pageSize)
            }
            "API/Test/GetAllTrainNames" -> trainNames.map {
                Train4jl(it.TrainId, positions[it.Position.toInt()], it.Name, chosenTrains[user.Id].orEmpty().contains(it.TrainId))
            }
            "API/Test/AddTrainName" -> {
                val name = p["Name"].orEmpty()
                val position = int(p, "Position")
                if (name.isEmpty() || position !in positions.indices) throw Refused(1, "测试名称或位置无效")
                trainNames.add(Train4jl((trainNames.maxOf { it.TrainId.toInt() } + 1).toString(), position.toString(), name, false))
            }
            "API/Test/SaveTrainNames" -> true.also { chosenTrains[user.Id] = list<String>(String(request.body, Charsets.UTF_8)).toMutableList() }
            "API/Test/GetTrainName" -> chosenTrains[user.Id].orEmpty().mapNotNull { id ->
                trainNames.firstOrNull { it.TrainId == id }?.let { TrainName(it.TrainId, it.Name) }
            }
            "API/Test/SaveTrainResult" -> target(user, p["sportuserid"]).let { target ->
                for (result in list<TrainResult>(String(request.body, Charsets.UTF_8))) {
                    results.removeAll { it.first == target.Id && it.second.TrainId == result.TrainId && it.second.TestDate == result.TestDate }
                    results.add(target.Id to result)
                }
                true
            }
            "API/Test/GetNewTrainResult" -> target(user, p["sportuserid"]).let { target ->
                results.filter { it.first == target.Id && it.second.TestDate <= p["date"].orEmpty() }.map { it.second }
                    .groupBy { it.TrainId }.values.map { rows -> rows.maxByOrNull { it.TestDate }!!.let { it.copy(TestDate = time(it.TestDate)) } }
            }
            "API/Test/GetAllTrainResult" -> target(user, p["sportuserid"]).let { target ->
                results.filter { it.first == target.Id && inRange(it.second.TestDate, p) }.sortedBy { it.second.TestDate }.map { (_, result) ->
                    TrainAll(trainNames.firstOrNull { it.TrainId == result.TrainId }?.Name ?: "", result.Value, time(result.TestDate))
                }
            }
            "API/Test/GetAllPeriodicTest" -> periodic(user, p).map { it.copy(Testdate = time(it.Testdate)) }
            "API/Analysis/GetPeriodicTrend" -> periodic(user, p).map { Periodic(it.Testosterone / it.Cortisol, it.Testosterone, it.Testdate) }
            "API/Analysis/GetBodyFatTrend" -> target(user, p["sportuserid"]).let { target ->
                bodyFats[target.Id].orEmpty().filter { inRange(it.Testdate, p) }
            }
            else -> throw NotFound()
        }
    }

    private fun signIn(user: User): ApiToken {
        val token = UUID.randomUUID().toString()
        tokens[token] = user.Id
        return ApiToken(token, "bearer", user.UserName, 86400, user.RoleName, user.Picture)
    }

    private fun register(p: Map<String, String>): ApiToken {
        val userName = p["UserName"].orEmpty()
        if (userName.isEmpty()) throw Refused(1, "", mapOf("UserName" to "账号不能为空"))
        if (users.any { it.UserName == userName }) throw Refused(1, "该账号已被注册")
        val info = info(p)
        val user = User((users.maxOf { it.Id.toInt() } + 1).toString(), userName, password(p), "运动员", "", "", "", 0, "", "", 0, "")
        setInfo(user, info)
        users.add(user)
        return signIn(user)
    }

    private fun password(p: Map<String, String>): String {
        val password = p["Password"].orEmpty()
        if (password.isEmpty()) throw Refused(1, "", mapOf("Password" to "密码不能为空"))
        if (password != p["ConfirmPassword"]) throw Refused(1, "两次输入的密码不一致")
        return password
    }

    /**
     * The fields of InfoUtil.valid, each required.
     */
    private fun info(p: Map<String, String>): Map<String, String> {
        val keys = listOf("FullName", "Sex", "Birthday", "SportGrade", "TrainId", "DepartmentId", "Start4Training")
        val missing = keys.filter { p[it].isNullOrEmpty() }
        if (missing.isNotEmpty()) throw Refused(1, "", missing.associateWith { "$it 不能为空" })
        return keys.associateWith { p[it]!! }
    }

    private fun setInfo(user: User, info: Map<String, String>) {
        user.FullName = info["FullName"]!!
        user.Sex = info["Sex"]!!
        user.Birthday = info["Birthday"]!!
        user.SportGrade = info["SportGrade"]!!.toInt()
        user.TrainId = info["TrainId"]!!
        user.DepartmentId = info["DepartmentId"]!!
        user.Start4Training = info["Start4Training"]!!.toInt()
    }

    private fun names(names: Map<String, String>, ids: String): String = ids.split(',').mapNotNull(names::get).joinToString(", ")

    /**
     * The athletes who share a department with the user.
     */
    private fun athletesOf(user: User): List<User> {
        val departmentIds = user.DepartmentId.split(',')
        return users.filter { it !== user && it.RoleName == "运动员" && it.DepartmentId.split(',').any(departmentIds::contains) }
    }

    /**
     * An empty id means the caller; another user must be one of the caller's athletes.
     */
    private fun target(user: User, id: String?): User =
        if (id.isNullOrEmpty() || id == user.Id) user else athletesOf(user).firstOrNull { it.Id == id } ?: throw Refused(1, "无权访问该运动员")

    private fun int(p: Map<String, String>, key: String): Int = (p[key] ?: "0").toDouble().toInt()

    private fun time(date: String) = "$date 00:00:00"

    private fun reply(record: SubjectTest) = record.copy(DateSign = time(record.DateSign))

    private fun inRange(date: String, p: Map<String, String>) = date >= p["starttime"].orEmpty() && date <= p["endtime"].orEmpty()

    private fun periodic(user: User, p: Map<String, String>): List<PeriodicTest> =
        periodicTests[target(user, p["sportuserid"]).Id].orEmpty().filter { inRange(it.Testdate, p) }

    /**
     * One record a user and day: an Id or the day finds the record to update, else a new one starts.
     */
    private fun saveUserSubjective(user: User, p: Map<String, String>): String {
        val date = p["DateSign"].orEmpty()
        if (date.isEmpty()) throw Refused(1, "", mapOf("DateSign" to "日期不能为空"))
        val old = subjectives.firstOrNull { it.first == user.Id && (it.second.Id == p["Id"] || it.second.DateSign == date) }?.second
        val record = (old ?: SubjectTest(UUID.randomUUID().toString(), 0, 0f, 0f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "", "", date)).copy(
            MorPulse = int(p, "MorPulse"), Weight = (p["Weight"] ?: "0").toFloat(), SleepDuration = (p["SleepDuration"] ?: "0").toFloat(),
            SleepQuality = int(p, "SleepQuality"), Desire = int(p, "Desire"), SorenessLevel = int(p, "SorenessLevel"),
            FatigueLevel = int(p, "FatigueLevel"), TrainStatus = int(p, "TrainStatus")
        )
        subjectives.removeAll { it.second.Id == record.Id }
        subjectives.add(user.Id to record)
        points[record.Id] = p["PointNames"].orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }
        return record.Id
    }

    private fun updateRecord(user: User, id: String?, change: (SubjectTest) -> SubjectTest): Boolean {
        val index = subjectives.indexOfFirst { it.second.Id == id }
        if (index < 0) throw Refused(1, "记录不存在")
        val (owner, record) = subjectives[index]
        subjectives[index] = target(user, owner).Id to change(record)
        return true
    }

    /**
     * Keeps the one file part of the multipart body and serves it back under the returned path.
     */
    private fun setUserHead(user: User, request: Request): String {
        val boundary = "--" + request.contentType.substringAfter("boundary=")
        val part = String(request.body, Charsets.ISO_8859_1).split(boundary).firstOrNull { it.contains("filename=") }
            ?: throw Refused(1, "没有上传文件")
        val path = "Content/Portrait/${user.Id}-${UUID.randomUUID()}.jpg"
        files[path] = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        user.Picture = path
        return path
    }
}

