package model.searchAnalysis

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import org.joda.time.DateTime

/**
 * One row of a station's analyses_<bss> table.
 */
case class Analysis(id: Double, sample: Double, idStation: Double, date: Option[DateTime], parameter: Option[String],
                    result: Option[Double], unit: Option[String], remarkCode: Option[String])

object Analysis {
  val parser: RowParser[Analysis] = {
    get[Double]("numanalyse") ~
      get[Double]("numprelevement") ~
      get[Double]("codequalitometre") ~
      get[Option[DateTime]]("dateanalyse") ~
      get[Option[String]]("codeparametre") ~
      get[Option[Double]]("resultat") ~
      get[Option[String]]("codeunite") ~
      get[Option[String]]("coderemarque") map {
      case id ~ sample ~ idStation ~ date ~ parameter ~ result ~ unit ~ remarkCode =>
        Analysis(id, sample, idStation, date, parameter, result, unit, remarkCode)
    }
  }
}
