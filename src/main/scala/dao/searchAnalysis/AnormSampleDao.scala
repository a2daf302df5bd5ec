/*
 * Reads sample rows from the prelevements table, either all of them or filtered by station and
 * operation. Every query selects the same column list so Sample.parser can read each result. Each
 * one also replaces a null heuredebut with a fixed timestamp literal, so the hour column is never
 * null. Unlike the analysis reader, no error is caught here, so failures reach the caller.
 */
package dao.searchAnalysis

import anorm._
import dao.searchAnalysis.itf.SampleDao
import javax.inject.Inject
import model.searchAnalysis.Sample
import play.api.db.Database

class AnormSampleDao @Inject()(database: Database) extends SampleDao {
  /**
   * Reads every sample of every station with no filter.
   */
  override def getAll: Seq[Sample] = database.withConnection { implicit c =>
    SQL"""
           select numprelevement, codequalitometre, datedebut, coalesce(heuredebut, '1899-12-30 00:00:00.000000') as heuredebut, codeoperation, commentaire,
           codeproducteurprincipal, referenceproducteurprincipal, codesupportprincipal, niveaupiezoavantprelevement, representativite, operateur, profdebut, proffin,
           numlaboprincipal, codelaboprincipal, referencelaboprincipal from prelevements
           """
      .as(Sample.parser.*)
  }
  /**
   * Anorm expands the Seq into one bound parameter per element inside the in list, so any number
   * of station ids is passed without building SQL text by hand.
   */
  override def getAll(stationsId: Seq[Double]): Seq[Sample] = database.withConnection { implicit c =>
    SQL"""
           select numprelevement, codequalitometre, datedebut, coalesce(heuredebut, '1899-12-30 00:00:00.000000') as heuredebut, codeoperation, commentaire,
           codeproducteurprincipal, referenceproducteurprincipal, codesupportprincipal, niveaupiezoavantprelevement, representativite, operateur, profdebut, proffin,
           numlaboprincipal, codelaboprincipal, referencelaboprincipal from prelevements where codequalitometre in ($stationsId)
           """
      .as(Sample.parser.*)
  }

  /**
   * Returns a Seq because one operation at a station can hold several samples, and both filters
   * are bound parameters.
   */
  override def find(idOperation: Int, idStation: Double): Seq[Sample] = database.withConnection { implicit c =>
    SQL"""
           select numprelevement, codequalitometre, datedebut, coalesce(heuredebut, '1899-12-30 00:00:00.000000') as heuredebut, codeoperation, commentaire,
           codeproducteurprincipal, referenceproducteurprincipal, codesupportprincipal, niveaupiezoavantprelevement, representativite, operateur, profdebut, proffin,
           numlaboprincipal, codelaboprincipal, referencelaboprincipal from prelevements where codequalitometre = $idStation and codeoperation = $idOperation
           """
      .as(Sample.parser.*)
  }

  /**
   * Works like find but matches any of several operation ids at the one station, again expanding
   * the Seq inside the in list.
   */
  override def getAllByOperationGroup(ids: Seq[Int], idStation: Double): Seq[Sample] = {
    database.withConnection { implicit c =>
      SQL"""
                select
                    p.numprelevement,
                    p.codequalitometre,
                    p.datedebut,
                    coalesce(p.heuredebut, '1899-12-30 00:00:00.000000') as heuredebut,
                    p.codeoperation,
                    p.commentaire,
                    p.codeproducteurprincipal,
                    p.referenceproducteurprincipal,
                    p.codesupportprincipal,
                    p.niveaupiezoavantprelevement,
                    p.representativite,
                    p.operateur,
                    p.profdebut,
                    p.proffin,
                    p.numlaboprincipal,
                    p.codelaboprincipal,
                    p.referencelaboprincipal
                from prelevements p
                where p.codequalitometre = $idStation and p.codeoperation in ($ids)
           """
        .as(Sample.parser.*)
    }
  }

}
