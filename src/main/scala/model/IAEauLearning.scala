/*
 * Maps a row from a database table to a typed record holding a station id, start and end dates, a
 * status and parameters, and gives that record a JSON format, so both sides share one case class.
 */
package model

import anorm.RowParser
import anorm.SqlParser.get
import org.joda.time.DateTime
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import anorm.~

case class IAEauLearning(idStation: Long, typeStation: Option[Int], modele: Option[String], apprentissageId: String, dateDebut: DateTime, dateFin: Option[DateTime], login: Option[String],
                     statut: Int, parametres: Option[String])

object IAEauLearning {
  import ai.x.play.json.Jsonx
  import ai.x.play.json.Encoders._

  /**
   * Jsonx derives Reads and Writes; DateTime fields use the Joda readers and writers imported
   * above.
   */
  implicit val format = Jsonx.formatCaseClass[IAEauLearning]

  val parser: RowParser[IAEauLearning] = {
    // A null in idstation, apprentissageid, datedebut or statut fails the parse, while nulls in
    // Option columns become None.
    get[Long]("idstation") ~
      get[Option[Int]]("typestation") ~ 
      get[Option[String]]("modele") ~
      get[String]("apprentissageid") ~
      get[DateTime]("datedebut") ~
      get[Option[DateTime]]("datefin") ~
      get[Option[String]]("login") ~
      get[Int]("statut") ~
      get[Option[String]]("parametres") map {
      // The pattern unpacks the ~ chain left to right, so its order must match the get calls.
      case idStation ~ typeStation ~ modele ~ apprentissageId ~ dateDebut ~ dateFin ~ login ~ statut ~ parametres  =>
        IAEauLearning(idStation, typeStation, modele, apprentissageId, dateDebut, dateFin, login, statut, parametres)
    }
  }

}
