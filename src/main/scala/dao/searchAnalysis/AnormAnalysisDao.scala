/*
 * Reads laboratory analyses kept in one table per station, whose name is derived from the
 * station's BSS code. analysisTable builds that quoted name. Both queries insert it as raw SQL
 * text with Anorm's #$ interpolation, while station and sample values go in as bound parameters.
 * findBySample joins one sample to its operation to fill gaps, and getAll reads whole tables for
 * several stations. Failed queries give an empty or shorter result rather than an exception.
 */
package dao.searchAnalysis

import anorm._
import dao.searchAnalysis.itf.AnalysisDao
import domain.output.AnalysisOutput
import java.util.Locale

import javax.inject.Inject
import model.searchAnalysis.Analysis
import play.api.db.Database

import scala.util.{Failure, Success, Try}

class AnormAnalysisDao @Inject()(database: Database) extends AnalysisDao {
  /**
   * Turns '-', '/', ' ' and '.' into '_', adds the prefix and lower-cases with Locale.ROOT so the
   * default locale cannot change the casing. It then wraps the name in double quotes, doubling any
   * inner quote, which matters because the name is spliced in as text. For example "AB-12.3" gives
   * "analyses_ab_12_3" in quotes.
   */
  private def analysisTable(bssCode: String): String = {
    val name = ("analyses_" + bssCode.replace('-', '_').replace('/', '_').replace(' ', '_').replace('.', '_')).toLowerCase(Locale.ROOT)
    "\"" + name.replace("\"", "\"\"") + "\""
  }

  /**
   * Joins the analysis table to prelevements and then to qualitometres_points_operations. coalesce
   * fills missing analysis fields from the sample's principal values or the operation's values,
   * with qualification defaulting to '4' and measure status to '1'. prelevement_date is set only
   * when both the sample date and hour exist.
   */
  override def findBySample(idSample: Double, idStation: Double, bssCode: String): Seq[AnalysisOutput] = {
    val table = analysisTable(bssCode)

    database.withConnection { implicit c =>
      Try(SQL"""select
                    a.numanalyse,
                    a.numprelevement,
                    a.codequalitometre,
                    coalesce(a.dateanalyse, qpo.datedebut) as dateanalyse,
                    a.heureanalyse,
                    coalesce(a.codeproducteur, p.codeproducteurprincipal, qpo.codeproducteur)::DOUBLE PRECISION as codeproducteur,
                    a.referenceproducteur,
                    coalesce(a.codelabo, p.codelaboprincipal) codelabo,
                    a.numlabo,
                    a.referencelabo,
                    a.accreditation,
                    a.resultat,
                    a.codeparametre,
                    a.codeunite,
                    a.coderemarque,
                    a.codelieu,
                    a.codedifficulte,
                    coalesce(a.codequalification, qpo.qualification::varchar(1), '4') as codequalification,
                    a.codemethode,
                    coalesce(a.codefraction, p.codefractionprincipal) as codefraction,
                    a.codemethodefraction,
                    coalesce(a.codesupport, p.codesupportprincipal, qpo.supportbiologique::varchar(5)) as codesupport,
                    coalesce(a.statutmesure, cast(qpo.statut as varchar(1)), '1') as statutmesure,
                    a.commentaireanalyse,
                    a.commentaireresultat,
                    a.numechantillon,
                    a.incertitudeanalytique,
                    a.codesolvant,
                    a.methodeextraction,
                    a.rendementextraction,
                    a.volumefiltre,
                    a.coderesponsable,
                    a.resultatref,
                    a.limitequantification,
                    a.limitedetection,
                    a.seuilsaturation,
                    a.numoperation,
                    a.numdossier,
                    a.profdebut,
                    a.proffin,
                    qpo.datedebut as operation_date,
                    case
                    	when (p.datedebut is not null and p.heuredebut is not null) then
                    		to_timestamp(to_char(p.datedebut, 'DD/MM/YYYY') || ' ' || to_char(p.heuredebut, 'HH24:mi:ss'), 'DD/MM/YYYY HH24:mi:ss')
                    	else null
                    end as prelevement_date,
                    qpo.codepreleveur as preleveur,
                    qpo.codepoint as point,
                    qpo.codeoperation
                from prelevements p join qualitometres_points_operations qpo
                	on (p.codequalitometre = qpo.codequalitometre and p.codeoperation = qpo.codeoperation)
                	join #$table a
                		on (p.codequalitometre = a.codequalitometre and a.numprelevement = p.numprelevement)
                where p.codequalitometre = $idStation and p.numprelevement = $idSample"""
        .as(AnalysisOutput.parser.*)) match {
        case Success(value) => value
        // Any SQL or parsing error, such as a missing station table, is printed and becomes an
        // empty result, the same as a sample with no analyses.
        case Failure(e) =>
          println(s"Error on getting analysis : ${e.getMessage}")
          println(e.printStackTrace())
          Seq()
      }
    }
  }

  /**
   * All stations share one connection. A failing query becomes None for that station and is
   * dropped silently, and flatten keeps the other rows in input order.
   */
  override def getAll(stationsBss: Seq[String]): Seq[Analysis] =
    database.withConnection { implicit c =>
      stationsBss.flatMap { stationBss =>
        val table = analysisTable(stationBss)
        Try(
          SQL"""
          select * from #$table
              """
            .as(Analysis.parser.*)
        ).toOption
      }.flatten
    }
}
