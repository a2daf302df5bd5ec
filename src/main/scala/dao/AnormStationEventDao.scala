/*
 * Reads monitored station events from the database through Anorm and merges quality stations and
 * piezometers into one StationEvent list. Each method borrows a connection from the injected
 * Database and parses the rows with StationEvent.parser. Both queries use the same column list, so
 * each row gets a type: 3 for quality stations and 1 for piezometers. Only events of type 'S' with
 * no closing date are returned.
 */
package dao

import anorm._
import javax.inject.Inject
import model.StationEvent
import play.api.db.Database

class AnormStationEventDao @Inject() (implicit database: Database) extends StationEventDao{

  override def getAllMonitored(): Seq[StationEvent] = database.withConnection {implicit c =>
    // UNION joins the quality-station and piezometer halves and drops rows that are exactly the
    // same in both.
    SQL"""
        SELECT
               q.codequalitometre as id, q.codebss, q.codecommune, q.designation, q.nom, q.datecreation, q.datefermeture, q.x, q.y, q.typeprojection, q.altitude, 3 as type,
               e.numero, e.dateevenement, e.heureevenement, e.commentaires, e.solution, e.probleme
        FROM qualitometres q, evenements_qualito e WHERE
            q.codequalitometre = e.codequalitometre AND e.type='S' AND e.datecloture IS NULL
        UNION
        SELECT
               q.codepiezometre as id, q.codebss, q.codecommune, q.designation, q.nom, q.datecreation, q.datefermeture, q.x, q.y, q.typeprojection, q.altitude, 1 as type,
               e.numero, e.dateevenement, e.heureevenement, e.commentaires, e.solution, e.probleme
        FROM piezometres q, evenements e WHERE
            q.codepiezometre = e.codepiezometre AND e.type='S' AND e.datecloture IS NULL;"""
      .as(StationEvent.parser.*)
  }

  override def getMonitoredByUser(login: String): Seq[StationEvent] = database.withConnection {implicit c =>
    // A station belongs to the user when to_number of its utilisateurs_stations identifier equals
    // the station code and the station type matches that half. The login goes in through Anorm's
    // SQL interpolation as a bound parameter, not as spliced text.
    SQL"""
        SELECT
          q.codequalitometre as id, q.codebss, q.codecommune, q.designation, q.nom, q.datecreation, q.datefermeture, q.x, q.y, q.typeprojection, q.altitude, 3 as type,
          e.numero, e.dateevenement, e.heureevenement, e.commentaires, e.solution, e.probleme
        FROM
          qualitometres q, evenements_qualito e, utilisateurs_stations u
        WHERE
          q.codequalitometre = e.codequalitometre AND e.type='S' AND e.datecloture IS NULL AND to_number(u.identifiant, '9999999999999.9')=q.codequalitometre AND u.typestation='QUALITO' AND u.login=$login
        UNION
        SELECT
          q.codepiezometre as id, q.codebss, q.codecommune, q.designation, q.nom, q.datecreation, q.datefermeture, q.x, q.y, q.typeprojection, q.altitude, 1 as type,
          e.numero, e.dateevenement, e.heureevenement, e.commentaires, e.solution, e.probleme
        FROM
          piezometres q, evenements e, utilisateurs_stations u
        WHERE
          q.codepiezometre = e.codepiezometre AND e.type='S' AND e.datecloture IS NULL  AND to_number(u.identifiant, '9999999999999.9')=q.codepiezometre AND u.typestation='PIEZO' AND u.login=$login"""
      .as(StationEvent.parser.*)
  }
}
