// Stand-in for the sign-in gateway (an outside service, not rebuilt): fills the user and tenant contexts from request headers.
package com.lc.ibps.stub;

import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.repository.SaasTenantRepository;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * X-User-Id: current user; X-Super: Y for a super administrator; X-Tenant-Id: the tenant the user works in
 * (absent: the platform, -999); X-Tenant-Admin: Y for that tenant's administrator.
 */
@Component
public class SignInStubFilter extends OncePerRequestFilter {

	@Autowired
	private SaasTenantRepository saasTenantRepository;

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws ServletException, IOException {
		String tenantId = request.getHeader("X-Tenant-Id");
		SaasTenantPo tenant = tenantId == null ? null : saasTenantRepository.get(tenantId);
		try {
			ContextUtil.set(request.getHeader("X-User-Id"), "Y".equals(request.getHeader("X-Super")));
			TenantContext.set(tenantId, "Y".equals(request.getHeader("X-Tenant-Admin")), tenant == null ? List.of() : List.of(tenant));
			chain.doFilter(request, response);
		} finally {
			ContextUtil.clear();
			TenantContext.clear();
		}
	}
}
