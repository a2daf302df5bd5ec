/*
 * Tests qualitometer events: reading, creating, updating and deleting them, mailing one to a local
 * fake SMTP server, publishing one, and replacing problems, solutions and their links. The class
 * body reseeds two events of station 951 before each test. The mail test builds a second
 * application whose mail.port points at a ServerSocket served on another thread.
 */
package controllers.event

import java.io.{BufferedReader, InputStreamReader}
import java.net.ServerSocket

import org.joda.time.DateTime
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import play.api.inject.guice.GuiceApplicationBuilder
import play.api.libs.json.JodaWrites._
import play.api.libs.json.Json
import testkit.TestApp._

import scala.concurrent.ExecutionContext.Implicits.global
import scala.concurrent.duration._
import scala.concurrent.{Await, Future}

class EventControllerTest {
  private val controller = get[EventController]
  // Station 952 is left without events, so creation there starts from number 1.
  sql("delete from evenements_qualito where codequalitometre in (951, 952)",
    "insert into evenements_qualito (codequalitometre, numero, commentaires) values (951, 1, 'pump down'), (951, 2, null)")

  @Test def readCreateUpdateDelete(): Unit = {
    assertEquals(Seq(1, 2), (call(controller.getEvents, """{"id": 951}""") \\ "number").map(_.as[Int]))
    assertTrue(call(controller.getAllEvents, "{}").toString.contains("pump down"))
    // Event numbers count per station: 952 has none, so its first is 1, while 951 already has 1
    // and 2, so the next is 3.
    assertEquals(Json.obj("insert" -> 1, "id" -> 1), call(controller.addEvent, """{"qualitometer": 952, "date": 1577836800000}"""))
    assertEquals(Json.obj("insert" -> 1, "id" -> 3), call(controller.addEvent, """{"qualitometer": 951}"""))
    val key = """{"stationId": 952, "eventId": 1}"""
    // The date is compared in the form JodaWrites renders a DateTime built from the same millis.
    assertEquals(Json.obj("qualitometer" -> 952, "number" -> 1, "date" -> new DateTime(1577836800000L)), call(controller.getEvent, key))
    val event = """{"qualitometer": 952, "number": 1, "comment": "fixed"}"""
    assertEquals(Json.obj("update" -> 1), call(controller.updateEvent, event))
    // The updated event has only the comment and no date, so an update replaces every field.
    assertEquals(Json.parse(event), call(controller.getEvent, key))
    assertEquals(Json.obj("delete" -> 1), call(controller.deleteEvent, event))
    assertEquals(Json.obj("error" -> 404), call(controller.getEvent, key))
    assertEquals(Json.obj("error" -> 400), call(controller.addEvent, "{}"))
  }

  @Test def sendByMailAndPublishEvent(): Unit = {
    // Port 0 lets the system choose a free port, which is passed to the app as mail.port.
    val sink = new ServerSocket(0)
    val app = new GuiceApplicationBuilder().configure("mail.port" -> sink.getLocalPort).build()
    // Fake SMTP server for one connection. It greets with 220 and answers each command with 250.
    // It answers DATA with 354 and stays silent on message lines until the lone dot, which gets
    // 250. It returns every line received before QUIT, which it answers with 221.
    val mailed = Future {
      val socket = sink.accept()
      val in = new BufferedReader(new InputStreamReader(socket.getInputStream))
      def reply(code: Int) = socket.getOutputStream.write(s"$code ok\r\n".getBytes)
      reply(220)
      var data = false
      val lines = Iterator.continually(in.readLine()).takeWhile(_ != "QUIT").map { line =>
        if (line == "DATA" || line == ".") { data = line == "DATA"; reply(if (data) 354 else 250) } else if (!data) reply(250)
        line
      }.mkString("\n")
      reply(221)
      lines
    }
    val mail = """{"eventId": 1, "stationId": 951, "email": "a@b.org"}"""
    assertEquals(Json.obj("send" -> 1), call(app.injector.instanceOf[EventController].sendByMail, mail))
    // Waits at most ten seconds for the fake server to finish.
    val received = Await.result(mailed, 10.seconds)
    // The subject renders the station id as 951.0.
    assertTrue(Seq("RCPT TO:<a@b.org>", "Subject: Event 1 of qualitometer 951.0", "pump down").forall(received.contains))
    // Stops the extra application; the following calls use the shared one.
    app.stop()
    // Replacing "1," turns eventId into 9, an event that does not exist.
    assertEquals(Json.obj("error" -> 404), call(controller.sendByMail, mail.replace("1,", "9,")))
    assertEquals(Json.obj("post" -> "Event 1 of qualitometer 951.0: pump down"), call(controller.publishEvent, """{"user": "u", "stationId": 951, "eventId": 1}"""))
  }

  @Test def updateProblemsSolutionsReplacesAll(): Unit = {
    val problems = get[ProblemSolutionController]
    // The count 3 is one problem, one solution and one link.
    assertEquals(Json.obj("update" -> 3), call(problems.updateProblemsSolutions,
      """{"problems": [{"id": 1, "label": "leak"}], "solutions": [{"id": 2}], "links": [{"problemId": 1, "solutionId": 2}]}"""))
    assertEquals(Seq(Json.arr(Json.obj("id" -> 1, "label" -> "leak")), Json.arr(Json.obj("id" -> 2)), Json.arr(Json.obj("problemId" -> 1, "solutionId" -> 2))),
      Seq(problems.getAllProblems _, problems.getAllSolutions _, problems.getAllProblemSolutionLinks _).map(call(_, "{}")))
    // Empty lists remove everything stored, so getAllProblems then returns an empty array.
    assertEquals(Json.obj("update" -> 0), call(problems.updateProblemsSolutions, """{"problems": [], "solutions": [], "links": []}"""))
    assertEquals(Json.arr(), call(problems.getAllProblems, "{}"))
    // A message missing solutions or links is refused with 400.
    assertEquals(Json.obj("error" -> 400), call(problems.updateProblemsSolutions, """{"problems": []}"""))
  }
}
