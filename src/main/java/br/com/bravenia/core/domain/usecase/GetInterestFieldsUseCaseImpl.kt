package br.com.bravenia.core.domain.usecase

import br.com.bravenia.io.data.api.InterestFieldApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.model.InterestField

class GetInterestFieldsUseCaseImpl(
    private val interestFieldApi: InterestFieldApi, private val systemApi: SystemApi
) : GetInterestFieldsUseCase {
    override suspend fun execute(): List<InterestField> {
        // Returns an empty list without calling the interest-field endpoint when canAccessApi
        // refuses access.
        if (!canAccessApi(systemApi, true))
            return emptyList()

        return http {
            interestFieldApi.getInterestFields()
        }
    }
}
