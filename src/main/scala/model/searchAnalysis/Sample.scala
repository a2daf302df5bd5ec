package model.searchAnalysis

import anorm.SqlParser.get
import anorm.RowParser

/**
 * A sample (prelevement) of a qualitometer operation; id is numprelevement.
 */
case class Sample(id: Double)

object Sample {
  val parser: RowParser[Sample] = get[Double]("numprelevement") map { id => Sample(id) }
}
