// Stand-in for the event app's REST backend: its API on in-memory state seeded from /stubserver/seed.json.
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import fi.iki.elonen.NanoHTTPD
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

class User(val id: Int = 0, val username: String = "", val password: String = "", var name: String = "",
           var designation: String = "", var organization: String = "", var number: String = "", var mail: String = "",
           var reg_id: String = "", var image: String = "", val city_tour: String = "", val study_tour: String = "")
class Speaker(val s_id: Int = 0, val s_name: String = "", val s_company: String = "", val s_description: String = "",
              val s_designation: String = "", val img: String = "")
/** An agenda event (with sub_events) or one of its sessions (with speaker ids). */
class Session(val eve_id: Int = 0, val eve_name: String = "", val eve_title: String = "", val eve_description: String = "",
              val start_time: String = "", val end_time: String = "", val speakers: List<Int> = listOf(),
              val sub_events: List<Session> = listOf())
class Day(val date: String = "", val events: List<Session> = listOf())
class Poll(val q: String = "", val options: List<String> = listOf())
class Comment(var c_id: Int = 0, val user: Int = 0, val text: String = "")
class Post(var post_id: Int = 0, val user: Int = 0, val text: String = "", val img: String = "", val ago: Long = 0,
           var time: Long = 0, val likes: MutableSet<Int> = mutableSetOf(), val comments: MutableList<Comment> = mutableListOf())
class Seed(val users: List<User> = listOf(), val speakers: List<Speaker> = listOf(), val schedule: List<Day> = listOf(),
           val banners: List<Map<String, String>> = listOf(), val hotel: Map<String, Any> = mapOf(),
           val polls: List<Poll> = listOf(), val posts: MutableList<Post> = mutableListOf())

class EventBackend(listenPort: Int = 0) : NanoHTTPD("127.0.0.1", listenPort) {
    private val gson = Gson()
    private val seed = EventBackend::class.java.getResourceAsStream("/stubserver/seed.json")!!.reader(Charsets.UTF_8)
        .use { gson.fromJson(it, Seed::class.java) }
    private val users = seed.users.associateBy { it.id }
    private val speakers = seed.speakers.associateBy { it.s_id }
    private val posts = seed.posts
    private val optionIds = run { var n = 0; seed.polls.map { q -> q.options.map { (++n).toString() } } }
    private val tokens = mutableMapOf<String, Pair<Int, Long>>()
    private val uploads = mutableMapOf<String, ByteArray>()
    private var nextPost = posts.size + 1
    private var nextComment = 1
    private val api = ("login home captureinfo getschedule getspeakers getpost addpost postlike deletepost viewpost " +
            "postcomment commentdelete getprofile updateprofile revisedpollquestion revisedsubmitpoll").split(" ")

    /** captureinfo records by device_id: the JSON fields as sent. */
    val devices = mutableMapOf<String, Map<String, String>>()
    /** Poll answers: device_id to (ques_id to option_id). */
    val votes = mutableMapOf<String, MutableMap<String, String>>()
    val port: Int get() = listeningPort
    val baseUrl: String get() = "http://127.0.0.1:$port/api/"

    init {
        val now = System.currentTimeMillis()
        posts.forEachIndexed { i, p ->
            p.post_id = i + 1; p.time = now - p.ago * 60000
            p.comments.forEach { it.c_id = nextComment++ }
        }
    }

    override fun serve(s: IHTTPSession): Response {
        val files = HashMap<String, String>()
        return try {
            if (s.method == Method.POST) {
                // without a charset NanoHTTPD reads text parts and JSON as ASCII
                val type = s.headers["content-type"]
                if (type != null && "charset" !in type) s.headers["content-type"] = "$type; charset=UTF-8"
                s.parseBody(files)
            }
            val name = s.uri.removePrefix("/api/")
            when {
                s.method == Method.GET && s.uri.startsWith("/images/") -> image(s.uri.removePrefix("/images/"))
                !s.uri.startsWith("/api/") || name !in api || (name == "getschedule") != (s.method == Method.GET) ->
                    status(Response.Status.NOT_FOUND)
                else -> synchronized(this) { route(name, s, files) }
            }
        } catch (e: Exception) {
            status(Response.Status.BAD_REQUEST)
        }
    }

    private fun route(name: String, s: IHTTPSession, files: Map<String, String>): Response {
        // NanoHTTPD keeps a multipart part that has a Content-Type (as Retrofit's text parts do) as a file
        val part = { k: String -> s.parameters[k]?.firstOrNull() ?: files[k]?.let { File(it).readText() } }
        val p = { k: String -> part(k)?.trim() ?: "" }
        val body = { gson.fromJson(files["postData"] ?: "{}", JsonObject::class.java) }
        if (name == "login") return login(body())
        val me = tokens[s.headers["authorization"]?.removePrefix("Bearer ")]
            ?.takeIf { it.second > System.currentTimeMillis() }?.let { users[it.first] }
            ?: return status(Response.Status.UNAUTHORIZED)
        val post = posts.firstOrNull { it.post_id.toString() == p("post_id") }
        return when (name) {
            "home" -> reply(1, "Success", mapOf("hotel_data" to seed.hotel,
                "banner" to seed.banners.map { mapOf("img" to url(it["img"] ?: ""), "content" to it["content"]) }))
            "captureinfo" -> {
                val info = body().entrySet().associate { it.key to if (it.value.isJsonPrimitive) it.value.asString else "${it.value}" }
                val id = info["device_id"] ?: ""
                if (id.isEmpty()) reply(0, "device_id is required") else { devices[id] = info; reply(1, "Device info saved") }
            }
            "getschedule" -> reply(1, "Success", seed.schedule.map { d ->
                mapOf("date" to d.date, "events" to d.events.map { e ->
                    session(e) + ("sub_events" to e.sub_events.map { sub ->
                        session(sub) + ("speakers" to sub.speakers.mapNotNull { speakers[it] }.map(::speaker))
                    })
                })
            })
            "getspeakers" -> if (p("s_id").isEmpty()) reply(1, "Success", seed.speakers.map(::speaker))
                else speakers[p("s_id").toIntOrNull()]?.let { reply(1, "Success", listOf(speaker(it))) }
                    ?: reply(0, "Speaker not found", listOf<Any>())
            "getpost" -> {
                val after = p("post_id").toIntOrNull() ?: Int.MAX_VALUE
                val page = posts.filter { it.post_id < after }.sortedByDescending { it.post_id }.take(PAGE_SIZE)
                if (page.isEmpty()) reply(2, "No more posts", page, posts.size)
                else reply(1, "Success", page.map { feed(it, me) }, posts.size)
            }
            "addpost" -> {
                val img = files["post_img"]?.let(::save) ?: ""
                if (p("post_feed").isEmpty() && img.isEmpty()) reply(0, "Please write something")
                else {
                    posts += Post(nextPost++, me.id, p("post_feed"), img, time = System.currentTimeMillis())
                    reply(1, "Post added")
                }
            }
            "postlike" -> post?.let {
                if (!it.likes.remove(me.id)) it.likes += me.id
                reply(1, "Success", mapOf("post_likecount" to it.likes.size, "is_like" to if (me.id in it.likes) "Y" else "N"))
            } ?: reply(0, "Post not found", mapOf("post_likecount" to 0, "is_like" to "N"))
            "deletepost" -> when {
                post == null -> reply(0, "Post not found")
                post.user != me.id -> reply(0, "You can delete only your own posts")
                else -> { posts.remove(post); reply(1, "Post deleted") }
            }
            "viewpost" -> post?.let {
                val d = users.getValue(it.user)
                reply(1, "Success", mapOf("post_commentcount" to it.comments.size, "post_likecount" to it.likes.size,
                    "post_feed" to it.text, "d_name" to d.name, "post_img" to url(it.img), "d_img" to url(d.image),
                    "post_id" to "${it.post_id}", "comments" to it.comments.map(::comment)))
            } ?: reply(0, "Post not found", mapOf("post_id" to p("post_id"), "comments" to listOf<Any>()))
            "postcomment" -> {
                val msg = when {
                    post == null -> "Post not found"
                    p("post_comment").isEmpty() -> "Comment is empty"
                    else -> { post.comments += Comment(nextComment++, me.id, p("post_comment")); "Comment added" }
                }
                reply(if (msg == "Comment added") 1 else 0, msg, mapOf("post_commentcount" to (post?.comments?.size ?: 0),
                    "comments" to post?.comments.orEmpty().map(::comment)))
            }
            "commentdelete" -> {
                val c = post?.comments?.firstOrNull { "${it.c_id}" == p("c_id") }
                val msg = when {
                    c == null -> "Comment not found"
                    c.user != me.id -> "You can delete only your own comments"
                    else -> { post.comments.remove(c); "Comment deleted" }
                }
                reply(if (msg == "Comment deleted") 1 else 0, msg, mapOf("post_id" to (post?.post_id ?: 0),
                    "post_likecount" to (post?.likes?.size ?: 0), "post_commentcount" to (post?.comments?.size ?: 0)))
            }
            "getprofile" -> users[p("user_id").toIntOrNull()]?.let { reply(1, "Success", profile(it)) }
                ?: reply(0, "User not found", profile(User()))
            "updateprofile" -> {
                val json = if (files.containsKey("postData")) body() else null
                val f = { k: String -> if (json != null) json[k]?.takeUnless { it.isJsonNull }?.asString else part(k) }
                f("name")?.let { me.name = it }
                f("number")?.let { me.number = it }
                f("mail")?.let { me.mail = it }
                f("designation")?.let { me.designation = it }
                f("organization")?.let { me.organization = it }
                f("reg_id")?.let { me.reg_id = it }
                files["user_image"]?.let { me.image = save(it) }
                reply(1, "Profile updated", profile(me))
            }
            "revisedpollquestion" -> nextPoll(p("device_id"))
            else -> { // revisedsubmitpoll
                val q = (p("ques_id").toIntOrNull() ?: 0) - 1
                if (p("option_id") !in optionIds.getOrElse(q) { listOf() }) nextPoll(p("device_id"), "Unknown poll option")
                else { votes.getOrPut(p("device_id")) { mutableMapOf() }.getOrPut(p("ques_id")) { p("option_id") }; nextPoll(p("device_id")) }
            }
        }
    }

    private fun login(j: JsonObject): Response {
        val u = seed.users.firstOrNull { it.username == j["username"]?.asString && it.password == j["password"]?.asString }
            ?: return status(Response.Status.UNAUTHORIZED)
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = u.id to System.currentTimeMillis() + TTL * 1000L
        return reply(1, "Login successful", mapOf("token" to token, "user_id" to u.id, "ttl" to TTL, "name" to u.name,
            "designation" to u.designation, "organization" to u.organization, "image" to url(u.image), "reg_id" to u.reg_id,
            "contact" to u.number, "mail" to u.mail, "city_tour" to u.city_tour, "study_tour" to u.study_tour))
    }

    /** The first question this device has not answered; [error] turns even that into a code 0 reply. */
    private fun nextPoll(device: String, error: String? = null): Response {
        val i = seed.polls.indices.firstOrNull { "${it + 1}" !in votes[device].orEmpty() }
        if (error != null || i == null)
            return reply(0, error ?: "No more polls", mapOf("poll_question" to "", "ques_id" to "", "result_url" to "", "options" to listOf<Any>()))
        return reply(1, "Success", mapOf("poll_question" to seed.polls[i].q, "ques_id" to "${i + 1}", "result_url" to "",
            "options" to seed.polls[i].options.mapIndexed { j, o -> mapOf("option" to o, "option_id" to optionIds[i][j]) }))
    }

    private fun url(img: String) = if (img.isEmpty()) "" else "http://127.0.0.1:$port/images/$img"

    private fun session(e: Session) = mapOf("eve_id" to e.eve_id, "eve_name" to e.eve_name, "eve_title" to e.eve_title,
        "eve_description" to e.eve_description, "start_time" to e.start_time, "end_time" to e.end_time)

    private fun speaker(s: Speaker) = mapOf("s_id" to s.s_id, "s_name" to s.s_name, "s_company" to s.s_company,
        "s_description" to s.s_description, "s_designation" to s.s_designation, "s_img" to url(s.img), "s_image" to url(s.img),
        "events" to seed.schedule.flatMap { d ->
            d.events.flatMap { it.sub_events }.filter { s.s_id in it.speakers }.map {
                mapOf("eve_id" to it.eve_id, "date" to d.date, "eve_name" to it.eve_name, "start_time" to it.start_time, "end_time" to it.end_time)
            }
        })

    private fun comment(c: Comment) = users.getValue(c.user).let {
        mapOf("u_id" to "${it.id}", "u_img" to url(it.image), "c_id" to "${c.c_id}", "u_name" to it.name, "post_comment" to c.text)
    }

    private fun feed(p: Post, me: User) = users.getValue(p.user).let {
        mapOf("post_id" to p.post_id, "d_id" to it.id, "d_img" to url(it.image), "d_name" to it.name, "post_feed" to p.text,
            "post_img" to url(p.img), "post_time" to SimpleDateFormat("dd/MM/yy HH:mm").format(Date(p.time)),
            "post_likecount" to p.likes.size, "post_commentcount" to p.comments.size,
            "is_like" to if (me.id in p.likes) "Y" else "N", "comments" to p.comments.map(::comment))
    }

    private fun profile(u: User) = mapOf("name" to u.name, "number" to u.number, "mail" to u.mail, "designation" to u.designation,
        "organization" to u.organization, "user_image" to url(u.image), "reg_id" to u.reg_id)

    /** Keeps an uploaded temp file's bytes (read before the request ends) and returns the image name. */
    private fun save(path: String): String {
        val b = File(path).readBytes()
        val png = b.size > 1 && b[0] == 0x89.toByte() && b[1] == 'P'.code.toByte()
        return "upload${uploads.size + 1}.${if (png) "png" else "jpg"}".also { uploads[it] = b }
    }

    private fun image(name: String): Response {
        val b = synchronized(this) { uploads[name] }
            ?: (if ('/' in name) null else javaClass.getResourceAsStream("/stubserver/images/$name")?.use { it.readBytes() })
            ?: return status(Response.Status.NOT_FOUND)
        return newFixedLengthResponse(Response.Status.OK, if (name.endsWith(".png")) "image/png" else "image/jpeg",
            b.inputStream(), b.size.toLong())
    }

    private fun reply(code: Int, msg: String, obj: Any = mapOf<String, Any>(), total: Int? = null): Response {
        val r = linkedMapOf("response_code" to code, "response_message" to msg, "response_obj" to obj)
        if (total != null) r["total_posts"] = total
        return newFixedLengthResponse(Response.Status.OK, "application/json", gson.toJson(r))
    }

    private fun status(s: Response.Status) = newFixedLengthResponse(s, "application/json",
        gson.toJson(mapOf("response_code" to 0, "response_message" to s.description)))

    companion object {
        const val PAGE_SIZE = 5
        const val TTL = 86400
    }
}

/** Runs the backend on the port given (default 8080) until the process is stopped. */
fun main(args: Array<String>) {
    val backend = EventBackend(args.firstOrNull()?.toInt() ?: 8080)
    backend.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false)
    println(backend.baseUrl)
    Thread.currentThread().join()
}
