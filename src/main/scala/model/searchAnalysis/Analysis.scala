package model.searchAnalysis

import anorm.SqlParser.get
import anorm.RowParser

/**
 * One row of a station's analyses_<bss> table; id is numanalyse.
 */
case class Analysis(id: Double)

object Analysis {
  val parser: RowParser[Analysis] = get[Double]("numanalyse") map { id => Analysis(id) }
}
