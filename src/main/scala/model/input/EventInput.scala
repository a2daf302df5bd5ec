package model.input

import play.api.libs.json.{Json, Reads}

/** An event of a qualitometer named by its station and number, and the user who acts on it. */
case class EventInput(user: String, stationId: Double, eventId: Int)

object EventInput {
  val userRead: Reads[EventInput] = Json.reads[EventInput]
}
