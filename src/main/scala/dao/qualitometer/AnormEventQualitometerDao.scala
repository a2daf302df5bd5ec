/*
 * Stores qualitometer events in evenements_qualito with Anorm, keyed by station code and
 * per-station number. Lists are ordered by number, and the full list is ordered by station first.
 * create numbers each new event inside its own insert and returns that number. update and delete
 * find rows by the same pair and return how many rows changed, so 0 means no such event.
 */
package dao.qualitometer

import anorm._
import anorm.JodaParameterMetaData._
import dao.qualitometer.itf.EventQualitometerDao
import fr.aquasys.daeau.quality.domain.input.QualitometerEventInput
import fr.aquasys.daeau.quality.model.QualitometerEvent
import javax.inject.Inject
import play.api.db.Database

class AnormEventQualitometerDao @Inject()(database: Database) extends EventQualitometerDao {

  override def getAll: Seq[QualitometerEvent] = database.withConnection { implicit c =>
    // Ordering by codequalitometre then numero groups each station's events together in number
    // order.
    SQL"select * from evenements_qualito order by codequalitometre, numero".as(QualitometerEvent.parser.*)
  }

  override def getEvents(qualitometer: Double): Seq[QualitometerEvent] = database.withConnection { implicit c =>
    SQL"select * from evenements_qualito where codequalitometre = $qualitometer order by numero".as(QualitometerEvent.parser.*)
  }

  override def get(qualitometer: Double, number: Int): Option[QualitometerEvent] = database.withConnection { implicit c =>
    // The station code and number pair should single out one event; singleOpt fails if two rows
    // share it.
    SQL"select * from evenements_qualito where codequalitometre = $qualitometer and numero = $number".as(QualitometerEvent.parser.singleOpt)
  }

  override def create(event: QualitometerEventInput): Int = database.withConnection { implicit c =>
    // The insert selects from the same station's rows. The max aggregate always yields one row,
    // and coalesce turns its null into 0, so a station's first event gets number 1. After events
    // 1, 2 and 5 the next is 6, and gaps are not reused. returning numero hands that number back
    // as the single scalar read below.
    SQL"""insert into evenements_qualito (codequalitometre, numero, type, dateevenement, heureevenement, datecloture, commentaires, solution, probleme)
          select ${event.qualitometer}, coalesce(max(numero), 0) + 1, ${event.eventType}, ${event.date}, ${event.eventHour}, ${event.closeDate},
          ${event.comment}, ${event.solution}, ${event.problem} from evenements_qualito where codequalitometre = ${event.qualitometer}
          returning numero""".as(SqlParser.scalar[Int].single)
  }

  /**
   * Every column but the key pair is overwritten, including setting null where the event's
   * optional fields are empty; the count is 0 when the pair doesn't exist.
   */
  override def update(event: QualitometerEvent): Int = database.withConnection { implicit c =>
    SQL"""update evenements_qualito set type = ${event.eventType}, dateevenement = ${event.date}, heureevenement = ${event.eventHour},
          datecloture = ${event.closeDate}, commentaires = ${event.comment}, solution = ${event.solution}, probleme = ${event.problem}
          where codequalitometre = ${event.qualitometer} and numero = ${event.number}""".executeUpdate()
  }

  /**
   * Removes at most the one event with this station and number and returns the deleted row count.
   */
  override def delete(qualitometer: Double, number: Int): Int = database.withConnection { implicit c =>
    SQL"delete from evenements_qualito where codequalitometre = $qualitometer and numero = $number".executeUpdate()
  }
}
