/*
 * Keeps the analysis thresholds of station types with Anorm, one row per station type and
 * parameter code. Reads and single-row writes each open their own connection.
 * updateQualityIndicators instead replaces a whole station type's thresholds in one transaction.
 * It shares the private insert with create, so both write the same columns.
 */
package dao.searchAnalysis

import anorm._
import dao.searchAnalysis.itf.AnalysisThresholdStationDao
import javax.inject.Inject
import model.AnalysisThresholdStation
import model.input.QualityIndicatorInput
import play.api.db.Database

import java.sql.Connection

/**
 * The analysis thresholds of a station type, one row per (typestation, codeparametre), in seuils_analyses_stations.
 */
class AnormAnalysisThresholdStationDao @Inject()(database: Database) extends AnalysisThresholdStationDao {

  /**
   * The type and parameter pair identifies one row; singleOpt gives None when it is absent and
   * fails if two rows share it.
   */
  override def get(stationType: String, parameterCode: String): Option[AnalysisThresholdStation] = database.withConnection { implicit c =>
    SQL"select * from seuils_analyses_stations where typestation = $stationType and codeparametre = $parameterCode"
      .as(AnalysisThresholdStation.parser.singleOpt)
  }

  override def getAll: Seq[AnalysisThresholdStation] = database.withConnection { implicit c =>
    SQL"select * from seuils_analyses_stations".as(AnalysisThresholdStation.parser.*)
  }

  /**
   * create opens a connection only to run insert, which holds the column list shared with
   * updateQualityIndicators.
   */
  override def create(threshold: AnalysisThresholdStation): Int = database.withConnection { implicit c => insert(threshold) }

  /**
   * Takes the connection implicitly so it runs on whatever connection or transaction the caller
   * already holds.
   */
  private def insert(threshold: AnalysisThresholdStation)(implicit c: Connection): Int =
    SQL"""insert into seuils_analyses_stations (typestation, codeparametre, typeseuil, typeliste)
          values (${threshold.stationType}, ${threshold.parameterCode}, ${threshold.thresholdType}, ${threshold.listType})"""
      .executeUpdate()

  /**
   * Only the threshold and list types change; the station type and parameter code select the row
   * and cannot be altered here, and 0 is returned when no row matches.
   */
  override def update(threshold: AnalysisThresholdStation): Int = database.withConnection { implicit c =>
    SQL"""update seuils_analyses_stations set typeseuil = ${threshold.thresholdType}, typeliste = ${threshold.listType}
          where typestation = ${threshold.stationType} and codeparametre = ${threshold.parameterCode}"""
      .executeUpdate()
  }

  /**
   * Returns the number of rows deleted, 0 when the pair is unknown.
   */
  override def delete(stationType: String, parameterCode: String): Int = database.withConnection { implicit c =>
    SQL"delete from seuils_analyses_stations where typestation = $stationType and codeparametre = $parameterCode".executeUpdate()
  }

  /**
   * Replaces every threshold of the input's station type by the input's ones, in one transaction.
   */
  override def updateQualityIndicators(input: QualityIndicatorInput): Int = database.withTransaction { implicit c =>
    // Deleting first lets the inserts start from an empty set for the type, so thresholds missing
    // from the input disappear.
    SQL"delete from seuils_analyses_stations where typestation = ${input.stationType}".executeUpdate()
    // Each indicator is copied with the input's station type before insertion, so an indicator
    // carrying type "5" in an input for type "3" is stored under "3". The sum counts inserts only;
    // an empty indicator list clears the type and returns 0.
    input.indicators.map(indicator => insert(indicator.copy(stationType = input.stationType))).sum
  }
}
