/*
 * Builds one Event per XML node, with both ids zero and the date parsed as year-month-day text.
 */
package model

import org.joda.time.format.DateTimeFormat
import org.joda.time.DateTime
import scala.xml.NodeSeq

case class Event(idPiezo: Long, idEvent: Int, eventDate: DateTime, comment: String)

object Event {

   private val dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd")

   def parseAdes(xml: NodeSeq): Seq[Event] =
      // A missing or malformed date makes parseDateTime throw.
      xml map { node =>
         Event(
            idPiezo = 0,
            idEvent = 0,
            eventDate = dateFormat.parseDateTime((node \\ "DateEvenementPointEau").text),
            comment = (node \\ "DsEvenementPointEau").text)
      }

}
