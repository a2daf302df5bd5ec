/*
 * Serves qualitometer events by reading each message, calling EventQualitometerDao and replying
 * with a JSON string. Unreadable messages go through badInput, which logs the validation errors
 * and answers 400. Requests about one event go through withEvent, which loads it by station and
 * number and runs the given step only when it exists, else replies 404. That step can mail the
 * event over SMTP with addresses from the Play Configuration, or post its text to Facebook.
 */
package controllers.event

import java.util.Properties
import javax.inject.Inject

import dao.qualitometer.itf.EventQualitometerDao
import fr.aquasys.daeau.quality.domain.input.QualitometerEventInput
import fr.aquasys.daeau.quality.model.QualitometerEvent
import fr.aquasys.rabbitmq.util.LogUtil
import fr.aquasys.social.Facebook
import fr.aquasys.utils.CommonReadUtil.idReadsDouble
import fr.aquasys.utils.EventUtil.eventIdAndStationIdAndEmailRead
import jakarta.mail.internet.{InternetAddress, MimeMessage}
import jakarta.mail.{Message, Session, Transport}
import model.input.EventInput
import play.api.Configuration
import play.api.libs.functional.syntax._
import play.api.libs.json._

class EventController @Inject()(implicit eventQualitometerDao: EventQualitometerDao, configuration: Configuration, logUtil: LogUtil) {

  /** (stationId, eventId) */
  val qualitometerEventReads: Reads[(Double, Int)] = ((JsPath \ "stationId").read[Double] and (JsPath \ "eventId").read[Int]).tupled

  /**
   * Takes the validation errors in the shape fold passes them, so callers write badInput("...", _)
   * as the invalid branch. The action text only names the request in the log.
   */
  private def badInput(action: String, error: Seq[(JsPath, Seq[JsonValidationError])]): String = {
    logUtil.error(s"Error validate Json to $action :\n" + JsError.toJson(error).toString())
    Json.obj("error" -> 400).toString()
  }

  /** The event read by station and number, given to found, or a 404 reply. */
  private def withEvent(stationId: Double, eventId: Int)(found: QualitometerEvent => JsValue): String =
    // Because found is only called on Some, mailing and publishing are never attempted for an
    // event that isn't stored.
    eventQualitometerDao.get(stationId, eventId) match {
      case Some(event) => found(event).toString()
      case None =>
        logUtil.error(s"Event $eventId of qualitometer $stationId not found")
        Json.obj("error" -> 404).toString()
    }

  /**
   * Station codes are Doubles throughout, so the id is read with idReadsDouble and matched against
   * codequalitometre.
   */
  def getEvents(message: JsValue): String =
    message.validate(idReadsDouble).fold(badInput("get qualitometer events", _), id => Json.toJson(eventQualitometerDao.getEvents(id)).toString())

  def getAllEvents(message: JsValue): String = Json.toJson(eventQualitometerDao.getAll).toString()

  def getEvent(message: JsValue): String =
    // The station id comes first in the tuple and the event number second, which is the order
    // withEvent expects.
    message.validate(qualitometerEventReads).fold(badInput("get qualitometer event", _), {
      case (stationId, eventId) => withEvent(stationId, eventId)(Json.toJson(_))
    })

  def addEvent(message: JsValue): String =
    message.validate[QualitometerEventInput].fold(badInput("create qualitometer event", _), event => {
      // The number returned is the event's per-station number, so the reply's id is that number
      // and not a station id.
      val number = eventQualitometerDao.create(event)
      logUtil.info(s"Event $number of qualitometer ${event.qualitometer} created")
      Json.obj("insert" -> 1, "id" -> number).toString()
    })

  def updateEvent(message: JsValue): String =
    message.validate[QualitometerEvent].fold(badInput("update qualitometer event", _),
      event => Json.obj("update" -> eventQualitometerDao.update(event)).toString())

  /**
   * A full QualitometerEvent must be readable from the message even though only its qualitometer
   * and number choose the row to delete.
   */
  def deleteEvent(message: JsValue): String =
    message.validate[QualitometerEvent].fold(badInput("delete qualitometer event", _),
      event => Json.obj("delete" -> eventQualitometerDao.delete(event.qualitometer, event.number)).toString())

  /** Mails the event to the given address through the SMTP server of the settings. */
  def sendByMail(message: JsValue): String =
    // The shared read yields (eventId, stationId, email) in that order, while withEvent takes the
    // station first.
    message.validate(eventIdAndStationIdAndEmailRead).fold(badInput("send qualitometer event by mail", _), {
      case (eventId, stationId, email) => withEvent(stationId, eventId) { event =>
        val properties = new Properties()
        // Properties values are kept as strings, so the port is also read as a String;
        // Configuration.get throws when mail.host, mail.port or mail.from is absent.
        properties.put("mail.smtp.host", configuration.get[String]("mail.host"))
        properties.put("mail.smtp.port", configuration.get[String]("mail.port"))
        val mail = new MimeMessage(Session.getInstance(properties))
        mail.setFrom(new InternetAddress(configuration.get[String]("mail.from")))
        // This setRecipients overload parses the address text, so an address it cannot parse makes
        // it throw before anything is sent.
        mail.setRecipients(Message.RecipientType.TO, email)
        mail.setSubject(s"Event $eventId of qualitometer $stationId")
        // The mail body is the event's JSON pretty printed, not a formatted letter.
        mail.setText(Json.prettyPrint(Json.toJson(event)))
        // Transport.send opens the connection and sends synchronously; its exception is not caught
        // here and leaves sendByMail.
        Transport.send(mail)
        logUtil.info(s"Event $eventId of qualitometer $stationId sent to $email")
        Json.obj("send" -> 1)
      }
    })

  /** Publishes a post built from the event on Facebook. */
  def publishEvent(message: JsValue): String =
    message.validate(EventInput.userRead).fold(badInput("publish qualitometer event", _), input =>
      withEvent(input.stationId, input.eventId) { event =>
        // A missing comment becomes the empty string; for example event 3 of qualitometer 12.0
        // with no comment gives "Event 3 of qualitometer 12.0: ", since a Double prints with its
        // decimal part.
        val post = s"Event ${event.number} of qualitometer ${event.qualitometer}: ${event.comment.getOrElse("")}"
        Facebook.publish(post)
        logUtil.info(s"${input.user} published event ${event.number} of qualitometer ${event.qualitometer}")
        // The reply returns the posted text so the caller sees exactly what was published.
        Json.obj("post" -> post)
      })
}
